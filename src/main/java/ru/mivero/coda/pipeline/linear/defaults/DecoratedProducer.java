/*
 * Puts a byte-array conversion stage after an executor. The constructor builds a
 * ByteArrayProducerDecorator from the executor, the byte-array-to-object casters, the size getters
 * and the logger, then links it both ways with the executor. Consumer registration, accessor
 * lookup and output type queries are forwarded to that decorator, so downstream consumers attach
 * to it rather than to the executor.
 */
package ru.mivero.coda.pipeline.linear.defaults;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Executor;
import ru.mivero.pipeline.InitializableProducer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.logging.Logger;

public class DecoratedProducer implements Producer, InitializableProducer {

    @NotNull
    private final ByteArrayProducerDecorator producerDecorator;
    @NotNull
    private final Executor executor;

    public DecoratedProducer(
        @NotNull Executor executor,
        @NotNull Map<String, Function<byte[], Object>> casters,
        @NotNull Map<String, Function<Object, Long>> sizeGetters,
        @NotNull Logger logger
    ) {
        this.executor = executor;
        this.producerDecorator = new ByteArrayProducerDecorator(executor, casters, sizeGetters, logger);
        // The decorator takes the executor as its producer and the executor takes the decorator as
        // its consumer, so the executor's output passes into the decorator.
        this.producerDecorator.addProducer(this.executor);
        this.executor.addConsumer(this.producerDecorator);
    }

    @Override
    public final void addConsumer(@NotNull Consumer consumer) {
        producerDecorator.addConsumer(consumer);
    }

    @Override
    public final void addConsumers(@NotNull List<Consumer> consumers) {
        producerDecorator.addConsumers(consumers);
    }

    @NotNull
    @Override
    public final DataAccessor getAccessor(@NotNull String name) {
        return producerDecorator.getAccessor(name);
    }

    @NotNull
    @Override
    public final Set<String> outputDataTypes() {
        return producerDecorator.outputDataTypes();
    }
}
