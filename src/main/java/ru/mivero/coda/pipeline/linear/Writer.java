/*
 * Terminal pipeline stage that writes each byte array it receives to an output stream. A producer
 * must be added first: conformTypesWithProducer then picks the type name shared by INPUT_TYPES and
 * the producer, and keeps that producer's accessor. loadDataFrom reads from that stored accessor
 * whatever producer argument is passed, and run writes the last loaded array, so loading must come
 * before running.
 */
package ru.mivero.coda.pipeline.linear;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.AbstractWriter;
import ru.mivero.coda.pipeline.OutputFileException;
import ru.mivero.coda.pipeline.linear.utils.Adders;
import ru.mivero.coda.pipeline.linear.utils.ConsumerUtils;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;

public final class Writer extends AbstractWriter {
    @NotNull private final OutputStream os;

    @NotNull
    private Status status = Status.OK;

    @NotNull
    private static final Set<String> INPUT_TYPES = Collections.singleton(byte[].class.getCanonicalName());

    @NotNull
    private byte[] input = new byte[0];

    @Nullable private Producer.DataAccessor dataAccessor;
    @Nullable private Producer producer;

    public Writer(@NotNull final OutputStream os) {
        this.os = Objects.requireNonNull(os);
    }

    @Override
    public void addProducer(@NotNull final Producer producer) {
        this.producer = Adders.add(producer, this.producer);
        conformTypesWithProducer();
    }

    @Override
    public void addProducers(@NotNull final List<Producer> producers) {
        this.producer = Adders.add(producers, this.producer);
        conformTypesWithProducer();
    }

    private void conformTypesWithProducer() {
        assert producer != null;

        String inputTypeName = ConsumerUtils.typesIntersection(INPUT_TYPES, producer);
        dataAccessor = producer.getAccessor(inputTypeName);
    }

    @Override
    public long loadDataFrom(@NotNull final Producer producer) {
        assert dataAccessor != null;

        input = (byte[]) dataAccessor.get();
        // Returns the size the accessor reports, so the whole array counts as taken by this stage.
        return dataAccessor.size();
    }

    @Override
    public void run() {
        try {
            os.write(input);
        } catch (IOException e) {
            // The error status is set before throwing, so status() shows the failure even if the
            // exception is caught further up.
            status = Status.WRITER_ERROR;
            throw new OutputFileException(e);
        }
    }

    @Override
    @Deprecated
    @NotNull
    public final Status status() {
        return status;
    }
}
