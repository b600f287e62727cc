/*
 * Reads an input stream in chunks of at most bufferSize bytes and feeds each chunk to one
 * downstream consumer. For each chunk, loop builds output from the previous stash and the new
 * bytes with ProducerUtils.applyStash. The consumer loads output through DataAccessor, the result
 * of ProducerUtils.storeStash for the processed count becomes the next stash, and the consumer
 * runs only if it took something. A consumer must be attached before run.
 */
package ru.mivero.coda.pipeline.linear;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.AbstractReader;
import ru.mivero.coda.pipeline.InputFileException;
import ru.mivero.coda.pipeline.PipelineException;
import ru.mivero.coda.pipeline.linear.utils.Adders;
import ru.mivero.coda.pipeline.linear.utils.ProducerUtils;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;

public final class Reader extends AbstractReader {
    /**
     * Exposes the current output array; getAccessor returns this one instance for every type name,
     * so a consumer sees the buffer of the current round.
     */
    public final class DataAccessor implements Producer.DataAccessor {
        @Override
        @NotNull
        public byte[] get() {
            Objects.requireNonNull(output);
            return output;
        }

        @Override
        public long size() {
            Objects.requireNonNull(output);
            return output.length;
        }
    }
    @NotNull private final DataAccessor dataAccessor = new DataAccessor();

    @NotNull private final InputStream is;

    private final int bufferSize;

    @NotNull private byte[] stash = new byte[0];
    @NotNull private byte[] output = new byte[0];

    @Nullable private Consumer consumer;

    public Reader(@NotNull final InputStream is, int bufferSize) {
        this.is = is;
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        try {
            loop();
        } catch (final IOException e) {
            throw new InputFileException(e);
        }
    }

    @Override
    public void addConsumer(@NotNull Consumer consumer) {
        this.consumer = Adders.add(consumer, this.consumer);
    }

    @Override
    public void addConsumers(@NotNull List<Consumer> consumers) {
        consumer = Adders.add(consumers, consumer);
    }

    private void loop() throws IOException {
        int readBytes;

        assert stash.length == 0;

        byte[] inp = new byte[bufferSize];
        while ((readBytes = is.read(inp, 0, inp.length)) != -1) {
            // A short read is copied into an array of exactly readBytes, e.g. 100 bytes read into
            // a 4096-byte buffer give a 100-byte array, so no stale tail reaches the consumer.
            if (readBytes != inp.length) {
                byte[] newInp = new byte[readBytes];
                System.arraycopy(inp, 0, newInp, 0, newInp.length);
                inp = newInp;
            }

            assert consumer != null;
            output = ProducerUtils.applyStash(stash, inp);
            int processed = (int) consumer.loadDataFrom(this);

            stash = ProducerUtils.storeStash(output, processed);

            inp = new byte[bufferSize];
            if (processed != 0) consumer.run();
            // The status is checked even when nothing was processed and run was skipped; any
            // non-OK status ends the whole read.
            if (consumer.status() != Status.OK) throw new PipelineException("Error in executors");
        }

    }

    @NotNull
    @Override
    public DataAccessor getAccessor(@NotNull String typeName) {
        return dataAccessor;
    }
}
