/*
 * Wiring side of a producer: registers the consumers it feeds, singly or listed.
 */
package ru.mivero.pipeline;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InitializableProducer {
    void addConsumer(@NotNull Consumer consumer);

    void addConsumers(@NotNull List<Consumer> consumers);
}
