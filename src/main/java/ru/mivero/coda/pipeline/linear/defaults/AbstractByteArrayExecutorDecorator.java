/*
 * Shared base for executors that convert data between byte arrays and other types between two
 * pipeline stages. It keeps the declared input and output type sets, the producer and consumer
 * links, a status, and the last converted object with its size. A subclass's loadDataFrom converts
 * the upstream data and stores it with setOut. The downstream consumer then reads it through the
 * accessor from getAccessor, and run delegates to that consumer and takes over its status.
 */
package ru.mivero.coda.pipeline.linear.defaults;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.linear.AbstractLinearExecutor;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

public abstract class AbstractByteArrayExecutorDecorator extends AbstractLinearExecutor {
    /**
     * Serves whatever setOut last stored; get asserts that setOut has been called at least once.
     */
    private final class DataAccessor implements Producer.DataAccessor {
        @Override
        @NotNull
        public Object get() {
            assert output != null;
            return output;
        }

        @Override
        public long size() {
            return size;
        }
    }

    /**
     * Canonical name of byte[]; subclasses use it for the byte-array side of their type sets.
     */
    @NotNull
    protected static final Set<String> DEFAULT_TYPE =
            Collections.singleton(byte[].class.getCanonicalName());

    @NotNull private final Set<String> inputTypes;
    @NotNull private final Set<String> outputTypes;
    @NotNull private final DataAccessor dataAccessor = new DataAccessor();
    @NotNull private final Logger logger;

    @Nullable private Object output;
    /**
     * Size reported for output, set together with it by setOut; its meaning comes from the
     * subclass, e.g. an array length or the result of a size getter.
     */
    long size;

    @NotNull private Status status = Status.OK;

    @Nullable
    private Producer producer;
    @Nullable
    private Consumer consumer;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    AbstractByteArrayExecutorDecorator(@NotNull final Set<String> inputTypes,
                                       @NotNull final Set<String> outputTypes,
                                       @NotNull final Logger logger) {
        this.inputTypes = inputTypes;
        this.outputTypes = outputTypes;
        this.logger = logger;
    }

    @NotNull
    @Override
    public final Set<String> inputDataTypes() {
        return inputTypes;
    }

    @NotNull
    @Override
    public final Set<String> outputDataTypes() {
        return outputTypes;
    }

    @NotNull
    @Override
    public final Producer.DataAccessor getAccessor() {
        return dataAccessor;
    }

    @NotNull
    @Override
    public final Status status() {
        return status;
    }

    @Override
    public final boolean hasProducer() {
        return producer != null;
    }

    @Override
    public final boolean hasConsumer() {
        return consumer != null;
    }

    @Nullable
    @Override
    public final Producer producer() {
        return producer;
    }

    @Nullable
    @Override
    public final Consumer consumer() {
        return consumer;
    }

    @NotNull
    @Override
    protected final Logger logger() {
        return logger;
    }

    @Override
    protected final void setProducer(@NotNull final Producer producer) {
        this.producer = producer;
    }

    @Override
    protected final void setConsumer(@NotNull final Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    protected final void setStatus(@NotNull final Status status) {
        this.status = status;
    }

    protected final void setOut(@NotNull final Object output, long size) {
        this.output = output;
        this.size = size;
    }

    @Override
    public final void run() {
        assert consumer() != null;
        // The status is copied only after the consumer's run returns, so if run throws, this
        // executor keeps its previous status.
        consumer().run();

        setStatus(consumer().status());
    }
}
