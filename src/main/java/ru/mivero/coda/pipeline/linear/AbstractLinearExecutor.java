/*
 * Provides attachment and type negotiation for executors that hold a single producer and a single
 * consumer reference. Attach calls pass Adders.add whether a producer or consumer is already set,
 * and it may reject the topology. A rejection is logged and sets status to EXECUTOR_ERROR instead
 * of throwing, so callers must check status() afterwards. Once a producer is set, the input type
 * is chosen by intersecting inputDataTypes with the producer's types, and that producer's accessor
 * for the type is stored. The output type is recorded when a consumer asks for an accessor.
 */
package ru.mivero.coda.pipeline.linear;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.AbstractExecutor;
import ru.mivero.coda.pipeline.IncompatibleTypesException;
import ru.mivero.coda.pipeline.UnsupportedTopologyException;
import ru.mivero.coda.pipeline.linear.utils.Adders;
import ru.mivero.coda.pipeline.linear.utils.ConsumerUtils;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

public abstract class AbstractLinearExecutor extends AbstractExecutor {

    /**
     * These three stay null until negotiation succeeds; the asserting getters below expose them.
     */
    @Nullable
    private String inputTypeName;
    @Nullable
    private String outputTypeName;
    @Nullable
    private Producer.DataAccessor inDataAccessor;

    @NotNull
    public abstract Set<String> inputDataTypes();

    @NotNull
    protected abstract Logger logger();

    @Nullable
    protected abstract Producer producer();

    @Nullable
    protected abstract Consumer consumer();

    @NotNull
    protected abstract Producer.DataAccessor getAccessor();

    protected abstract boolean hasProducer();

    protected abstract boolean hasConsumer();

    protected abstract void setProducer(@NotNull final Producer producer);

    protected abstract void setConsumer(@NotNull final Consumer consumer);

    protected abstract void setStatus(@NotNull final Status status);

    @Override
    public final void addProducer(@NotNull final Producer producer) {
        try {
            // The current hasProducer() lets Adders.add decide whether another producer is
            // acceptable.
            setProducer(Adders.add(producer, hasProducer()));
            // Must run after setProducer, because it reads producer() to negotiate types.
            conformTypesWithProducer();
        } catch (final UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, Optional.ofNullable(e.getMessage()).orElse(""), e);
            setStatus(Status.EXECUTOR_ERROR);
        }
    }

    @Override
    public final void addProducers(@NotNull List<Producer> producers) {
        try {
            setProducer(Adders.add(producers, hasProducer()));
            conformTypesWithProducer();
        } catch (final UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, Optional.ofNullable(e.getMessage()).orElse(""), e);
            setStatus(Status.EXECUTOR_ERROR);
        }
    }

    /**
     * Adding a consumer does no type negotiation here; the consumer negotiates by calling
     * getAccessor(typeName) on this executor.
     */
    @Override
    public final void addConsumer(@NotNull Consumer consumer) {
        try {
            setConsumer(Adders.add(consumer, hasConsumer()));
        } catch (final UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, Optional.ofNullable(e.getMessage()).orElse(""), e);
            setStatus(Status.EXECUTOR_ERROR);
        }
    }

    @Override
    public final void addConsumers(@NotNull List<Consumer> consumers) {
        try {
            setConsumer(Adders.add(consumers, hasConsumer()));
        } catch (final UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, Optional.ofNullable(e.getMessage()).orElse(""), e);
            setStatus(Status.EXECUTOR_ERROR);
        }
    }

    /**
     * Remembers the type the consumer requested so subclasses can read it through
     * outputTypeName().
     */
    @Override
    public final Producer.DataAccessor getAccessor(@NotNull final String typeName) {
        outputTypeName = typeName;
        return getAccessor();
    }

    /**
     * The assert only fires with assertions enabled; otherwise null is returned if no producer
     * negotiated successfully.
     */
    @NotNull
    protected final Producer.DataAccessor inDataAccessor() {
        assert inDataAccessor != null;
        return inDataAccessor;
    }

    @NotNull
    protected final String inputTypeName() {
        assert inputTypeName != null;
        return inputTypeName;
    }

    @NotNull
    protected final String outputTypeName() {
        assert outputTypeName != null;
        return outputTypeName;
    }

    /**
     * On IncompatibleTypesException the previous type and accessor are left unchanged, which is
     * null on a first attach, and status becomes EXECUTOR_ERROR.
     */
    private void conformTypesWithProducer() {
        try {
            inputTypeName = ConsumerUtils.typesIntersection(inputDataTypes(), Objects.requireNonNull(producer()));
            inDataAccessor = Objects.requireNonNull(producer()).getAccessor(inputTypeName);
        } catch (final IncompatibleTypesException e) {
            logger().log(Level.SEVERE, "", e);
            setStatus(Status.EXECUTOR_ERROR);
        }
    }

}
