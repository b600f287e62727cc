/*
 * Wraps one executor in conversion stages on both sides and presents the whole as a single
 * executor. Input-side calls (loading, running, status and adding producers) go to a
 * DecoratedConsumer. Output-side calls (adding consumers, accessor lookup and output types) go to
 * a DecoratedProducer. Both wrappers are built around the same inner executor, so data runs from
 * the decorated consumer through the executor to the decorated producer and then to downstream
 * consumers. No state is kept beyond the two wrappers.
 */
package ru.mivero.coda.pipeline.linear.defaults;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.AbstractExecutor;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Executor;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

public class DecoratedExecutor extends AbstractExecutor {

    @NotNull
    private final DecoratedConsumer decoratedConsumer;
    @NotNull
    private final DecoratedProducer decoratedProducer;

    public DecoratedExecutor(
        @NotNull Executor executor,
        @NotNull Map<String, Function<Object, byte[]>> inputCasters,
        @NotNull Map<String, Function<byte[], Object>> outputCasters,
        @NotNull Map<String, Function<Object, Long>> sizeGetters,
        @NotNull Logger logger
    ) {
        // Building the consumer side first registers its decorator as the executor's producer
        // before the producer side registers its decorator as the executor's consumer. Each caster
        // map is given only to the side whose signature matches it.
        this.decoratedConsumer = new DecoratedConsumer(executor, inputCasters, logger);
        this.decoratedProducer = new DecoratedProducer(executor, outputCasters, sizeGetters, logger);
    }

    @Override
    public final long loadDataFrom(@NotNull Producer producer) {
        return decoratedConsumer.loadDataFrom(producer);
    }

    @Override
    public final void run() {
        // Run and status are answered by the input-side wrapper alone; the output-side wrapper is
        // never asked.
        decoratedConsumer.run();
    }

    @NotNull
    @Override
    public final Status status() {
        return decoratedConsumer.status();
    }

    @Override
    public final void addProducer(@NotNull Producer producer) {
        decoratedConsumer.addProducer(producer);
    }

    @Override
    public final void addProducers(@NotNull List<Producer> producers) {
        decoratedConsumer.addProducers(producers);
    }

    @Override
    public final void addConsumer(@NotNull Consumer consumer) {
        decoratedProducer.addConsumer(consumer);
    }

    @Override
    public final void addConsumers(@NotNull List<Consumer> consumers) {
        decoratedProducer.addConsumers(consumers);
    }

    @NotNull
    @Override
    public final DataAccessor getAccessor(@NotNull String name) {
        return decoratedProducer.getAccessor(name);
    }

    @NotNull
    @Override
    public final Set<String> outputDataTypes() {
        return decoratedProducer.outputDataTypes();
    }
}
