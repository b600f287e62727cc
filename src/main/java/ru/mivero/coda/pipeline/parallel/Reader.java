/*
 * Reads an input stream in chunks and hands them round-robin to consumers, each running on its own
 * thread. Each chunk gets the bytes the last consumer left over put in front of it, is published
 * in the output field that DataAccessor exposes, and is offered to the current consumer through
 * loadDataFrom; whatever it does not take becomes the new stash. A consumer's previous thread is
 * joined before it gets new data, so it never works on two chunks at once. Consumers must be added
 * before run.
 */
package ru.mivero.coda.pipeline.parallel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.AbstractReader;
import ru.mivero.coda.pipeline.InputFileException;
import ru.mivero.coda.pipeline.PipelineException;
import ru.mivero.coda.pipeline.linear.utils.ProducerUtils;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;

@Deprecated
public final class Reader extends AbstractReader {

    @NotNull
    private final DataAccessor dataAccessor = new DataAccessor();

    @NotNull
    private final ArrayList<Consumer> consumers = new ArrayList<>();

    @NotNull
    private final ArrayList<Thread> threads = new ArrayList<>();

    @NotNull
    private final InputStream is;

    /**
     * Size of each read request; short reads are trimmed to what arrived.
     */
    private final int bufferSize;

    /**
     * Bytes the last consumer did not take, carried into the next chunk; it must be empty when
     * loop starts, as asserted there.
     */
    @NotNull
    private byte[] stash = new byte[0];

    /**
     * Stash plus current chunk: the data DataAccessor returns while a consumer loads.
     */
    @NotNull
    private byte[] output = new byte[0];

    public Reader(@NotNull InputStream is, int bufferSize) {
        super();
        this.is = Objects.requireNonNull(is);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        try {
            loop();
        } catch (IOException e) {
            throw new InputFileException(e);
        } catch (InterruptedException e) {
            throw new PipelineException(e);
        }
    }

    @Override
    public void addConsumer(@NotNull Consumer consumer) {
        consumers.add(Objects.requireNonNull(consumer));
        // The thread is only created here, not started; the first join on it in loop returns at
        // once because an unstarted thread is not alive.
        threads.add(new Thread(consumer));
    }

    @Override
    public void addConsumers(@NotNull List<Consumer> consumers) {
        for (Consumer consumer : Objects.requireNonNull(consumers)) {
            addConsumer(consumer);
        }
    }

    @NotNull
    @Override
    public DataAccessor getAccessor(@NotNull String s) {
        return dataAccessor;
    }

    private void loop() throws IOException, InterruptedException {
        assert stash.length == 0;
        assert consumers.size() == threads.size();
        int currentConsumer = 0;
        int readBytes;
        byte[] buffer = new byte[bufferSize];
        while ((readBytes = is.read(buffer,0, buffer.length)) != -1) {
            // A short read is copied into an array of exact size, so output holds no unread bytes;
            // for example, 100 bytes arriving in an 8192-byte buffer give a 100-byte chunk.
            if(readBytes != buffer.length) {
                byte[] newBuffer = new byte[readBytes];
                System.arraycopy(buffer,0, newBuffer, 0, newBuffer.length);
                buffer = newBuffer;
            }
            // Waits until this consumer's previous chunk is done before giving it more, then fails
            // if that run did not end with OK.
            threads.get(currentConsumer).join();
            if (consumers.get(currentConsumer).status() != Status.OK) throw new PipelineException("Error in executors");
            output = ProducerUtils.applyStash(stash, buffer);
            // The consumer reports how many bytes of output it took; for example, 12 offered and 8
            // taken leaves 4 bytes to go in front of the next chunk.
            int loaded = (int)consumers.get(currentConsumer).loadDataFrom(this);
            stash = ProducerUtils.storeStash(output, loaded);
            buffer = new byte[bufferSize];
            // A consumer that took nothing is not started and gets the next chunk too. A thread
            // runs once, so each chunk gets a new one.
            if(loaded != 0) {
                threads.set(currentConsumer, new Thread(consumers.get(currentConsumer)));
                threads.get(currentConsumer).start();
                currentConsumer = (currentConsumer + 1) % consumers.size();
            }
        }
        // Returns only after every consumer thread has finished, and fails if any consumer failed.
        for(Thread thread : threads) {
            thread.join();
        }
        for(Consumer consumer : consumers) {
            if (consumer.status() != Status.OK) throw new PipelineException("Error in executors");
        }
    }

    public final class DataAccessor implements Producer.DataAccessor {

        @Override
        @NotNull
        public Object get() {
            return Objects.requireNonNull(output);
        }

        @Override
        public long size() {
            return Objects.requireNonNull(output).length;
        }
    }
}
