/*
 * Puts a byte-array conversion stage in front of an executor. The constructor builds a
 * ByteArrayConsumerDecorator from the casters and logger and links it both ways with the executor.
 * Every Consumer method afterwards goes to that decorator rather than to the executor, so callers
 * feed data into the stage that is registered as the executor's producer.
 */
package ru.mivero.coda.pipeline.linear.defaults;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Executor;
import ru.mivero.pipeline.InitializableConsumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

public class DecoratedConsumer implements Consumer, InitializableConsumer {

    @NotNull
    private final ByteArrayConsumerDecorator consumerDecorator;
    @NotNull
    private final Consumer executor;

    public DecoratedConsumer(
        @NotNull Executor executor,
        @NotNull Map<String, Function<Object, byte[]>> casters,
        @NotNull Logger logger
    ) {
        this.consumerDecorator = new ByteArrayConsumerDecorator(casters, logger);
        this.executor = executor;

        // Both links are set here: the executor becomes the decorator's consumer and the decorator
        // becomes the executor's producer, so the executor's input arrives through the decorator.
        this.consumerDecorator.addConsumer(this.executor);
        executor.addProducer(this.consumerDecorator);


    }

    @Override
    public final long loadDataFrom(@NotNull Producer producer) {
        return consumerDecorator.loadDataFrom(producer);
    }

    @Override
    public final void run() {
        consumerDecorator.run();
    }

    @NotNull
    @Override
    public final Status status() {
        return consumerDecorator.status();
    }

    @Override
    public final void addProducer(@NotNull Producer producer) {
        consumerDecorator.addProducer(producer);
    }

    @Override
    public final void addProducers(@NotNull List<Producer> producers) {
        consumerDecorator.addProducers(producers);
    }
}
