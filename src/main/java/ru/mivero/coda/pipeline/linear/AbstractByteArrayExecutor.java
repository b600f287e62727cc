/*
 * Lets subclasses transform one byte array into another by implementing preprocess and process.
 * loadDataFrom must come before run: it takes the producer's byte array through the accessor
 * negotiated in AbstractLinearExecutor and returns preprocess's size. run processes that input and
 * merges in the stash kept from the previous round. It then hands the output to the consumer, and
 * ProducerUtils.storeStash derives the next stash from the output and the count the consumer
 * loaded.
 */
package ru.mivero.coda.pipeline.linear;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.linear.utils.ProducerUtils;
import ru.mivero.pipeline.Producer;

/**
 * Helper class to create executor which works with byte array
 */

public abstract class AbstractByteArrayExecutor extends AbstractLinearExecutor {

    /**
     * Accessor handed to consumers; it always reads the current output field, so it sees each new
     * result.
     */
    @NotNull
    private final DataAccessor outputDataAccessor;
    @NotNull
    private byte[] input;
    @NotNull
    private byte[] output;
    /**
     * Result of storeStash for the previous output, merged into the next output by applyStash.
     */
    @NotNull
    private byte[] stash;
    /**
     * The only input type offered, identified by the canonical name of byte[].
     */
    @NotNull
    private static final Set<String> INPUT_TYPES =
            Collections.singleton(byte[].class.getCanonicalName());

    public AbstractByteArrayExecutor() {
        input = new byte[0];
        output = new byte[0];
        stash = new byte[0];
        outputDataAccessor = new DataAccessor();
    }

    @Override
    @NotNull
    public Set<String> inputDataTypes() {
        return INPUT_TYPES;
    }

    @Override
    @NotNull
    public Set<String> outputDataTypes() {
        return super.outputDataTypes();
    }

    /**
     * The producer argument is not read; data comes from the accessor bound when the producer was
     * attached, so that attachment must have succeeded.
     */
    @Override
    public final long loadDataFrom(@NotNull final Producer producer) {
        //noinspection ConstantConditions
        input = (byte[]) inDataAccessor().get();
        return preprocess(input);
    }

    @Override
    public final void run() {
        final byte[] result = process(input);
        output = ProducerUtils.applyStash(stash, result);
        // Requires an attached consumer, otherwise a NullPointerException is thrown.
        final long loaded = Objects.requireNonNull(consumer()).loadDataFrom(this);
        stash = ProducerUtils.storeStash(output, loaded);
        // The consumer runs only if it loaded something; a count of zero skips its run.
        if (loaded != 0) {
            Objects.requireNonNull(consumer()).run();
        }
        // The consumer's status, after its own run, becomes this executor's status.
        setStatus(Objects.requireNonNull(consumer()).status());
    }

    /**
     * Pre-processes data
     *
     * @param data data to process
     * @return adequate data size
     */
    protected abstract long preprocess(@NotNull final byte[] data);

    /**
     * Processes data
     *
     * @param data data to process
     * @return processed data
     */
    @NotNull
    protected abstract byte[] process(@NotNull final byte[] data);

    @Override
    @NotNull
    public final DataAccessor getAccessor() {
        return outputDataAccessor;
    }

    private final class DataAccessor implements Producer.DataAccessor {
        @NotNull
        @Override
        @SuppressWarnings("NullableProblems")
        public byte[] get() {
            return output;
        }

        @Override
        public long size() {
            return output.length;
        }
    }
}
