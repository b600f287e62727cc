/*
 * Wiring side of a consumer: registers the producers it reads from, singly or listed.
 */
package ru.mivero.pipeline;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InitializableConsumer {
    void addProducer(@NotNull Producer producer);

    void addProducers(@NotNull List<Producer> producers);
}
