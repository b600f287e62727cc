/*
 * Collects byte arrays from several producers and writes them to an output stream in the order the
 * producers were added, cycling round-robin. Producers push through loadDataFrom, which reads
 * their byte[] accessor into a slot per producer; run then writes the slots in turn until the
 * producer whose turn it is has nothing waiting. Both methods are synchronized on the writer, so
 * the slots never change during a write pass.
 */
package ru.mivero.coda.pipeline.parallel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.AbstractWriter;
import ru.mivero.coda.pipeline.OutputFileException;
import ru.mivero.coda.pipeline.PipelineException;
import ru.mivero.coda.pipeline.linear.utils.ConsumerUtils;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;

@Deprecated
public final class Writer extends AbstractWriter {

    /**
     * Only the canonical name of byte[] is accepted; addProducer fails with
     * IncompatibleTypesException for a producer that cannot output it.
     */
    @NotNull
    private static final Set<String> INPUT_TYPES = Collections.singleton(byte[].class.getCanonicalName());

    @NotNull
    private final OutputStream os;

    @NotNull
    private final ArrayList<Producer> producers = new ArrayList<>();

    @NotNull
    private final Map<Producer, byte[]> producerDataMap = new HashMap<>();

    @NotNull
    private final Map<Producer, Producer.DataAccessor> producerAccessorMap = new HashMap<>();

    /**
     * Kept across run calls, so the next pass starts with the producer whose turn it is.
     */
    int currentProducer = 0;

    @NotNull
    private Status status = Status.OK;

    public Writer(@NotNull OutputStream os) {
        super();
        this.os = Objects.requireNonNull(os);
    }

    @Override
    public synchronized long loadDataFrom(@NotNull Producer producer) {
        // A producer not added through addProducer has no accessor and gets a PipelineException.
        final Producer.DataAccessor dataAccessor =
                Optional
                        .ofNullable(producerAccessorMap.get(producer))
                        .orElseThrow(PipelineException::new);
        // A second load from the same producer before it is written replaces the pending data.
        producerDataMap.put(producer, (byte[]) dataAccessor.get());
        // The whole accessor size is reported as taken, so a producer that stashes leftovers keeps
        // none.
        return dataAccessor.size();
    }

    @Override
    public synchronized void run() {
        try {
            loop();
        } catch (IOException e) {
            throw new OutputFileException(e);
        }
    }

    @NotNull
    @Override
    @Deprecated
    public Status status() {
        return status;
    }

    @Override
    public void addProducer(@NotNull Producer producer) {
        producers.add(producer);
        conformTypesWithProducer(producer);
    }

    @Override
    public void addProducers(@NotNull List<Producer> producers) {
        for (Producer producer : producers) {
            addProducer(producer);
        }
    }


    private void loop() throws IOException {
        // Needs at least one producer. Example with three producers where 0 and 1 have data and 2
        // has none: writes 0 then 1, leaves currentProducer at 2 and returns.
        while (producerDataMap.containsKey(producers.get(currentProducer))) {
            os.write(producerDataMap.remove(producers.get(currentProducer)));
            currentProducer = (currentProducer + 1) % producers.size();
        }
    }

    private void conformTypesWithProducer(@NotNull Producer producer) {
        final String intersection = ConsumerUtils.typesIntersection(INPUT_TYPES, producer);
        producerAccessorMap.put(producer, producer.getAccessor(intersection));
    }

}
