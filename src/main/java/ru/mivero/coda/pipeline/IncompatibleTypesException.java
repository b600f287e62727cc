/*
 * Pipeline exception for a producer and a consumer that do not fit together.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;

public class IncompatibleTypesException extends PipelineException {
    public IncompatibleTypesException(@NotNull String msg) {
        super(msg);
    }

    public IncompatibleTypesException(@NotNull Exception e) {
        super(e);
    }

    /**
     * With only the producer known, the message takes the form "ProducerClass with consumer".
     */
    public IncompatibleTypesException(@NotNull Producer producer) {
        super(producer.getClass().getCanonicalName() + " with consumer");
    }

    /**
     * With only the consumer known, the message takes the form "producer with ConsumerClass".
     */
    public IncompatibleTypesException(@NotNull Consumer consumer) {
        super("producer with " + consumer.getClass().getCanonicalName());
    }

    /**
     * With both sides known, the message names both canonical class names after "No common types
     * have:".
     */
    public IncompatibleTypesException(@NotNull Producer producer, @NotNull Consumer consumer) {
        super("No common types have: " +
                producer.getClass().getCanonicalName() + " with " + consumer.getClass().getCanonicalName());
    }
}
