/*
 * Builds a processing graph from one configuration file and runs it from an input file to an
 * output file. The constructor reads the file with four grammars: parameters (key = value), class
 * aliases (name := class), executor declarations (name : confPath) and edges (from -> to). It
 * creates each declared executor by reflection and wires the executor-to-executor edges at once.
 * Edges that touch the reserved Reader or Writer nodes are only recorded, because those nodes need
 * the open streams. run() later creates the reader and writer, attaches the recorded neighbours
 * and starts the reader.
 */
package ru.mivero.coda.pipeline;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.utils.parsers.AttributesConfig;
import ru.mivero.coda.utils.parsers.ConfNotFoundException;
import ru.mivero.coda.utils.parsers.Grammar;
import ru.mivero.pipeline.Executor;
import ru.mivero.pipeline.Reader;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.Writer;
import ru.mivero.pipeline.logging.UtilLogger;

public final class PipelineImpl implements Pipeline {

    /**
     * Maps each Attribute to its key in the parameters section; unmodifiable after the static
     * block.
     */
    @NotNull
    private static final Map<Attribute, String> attrNames;
    /**
     * Parameter lines such as "block_size = 4096"; values may contain slashes, so file paths fit.
     */
    @NotNull
    private static final Grammar PARAMS_GRAMMAR = Grammar.of("([\\w\\.]+)\\s*=\\s*([\\w\\./]+)");
    /**
     * Alias lines "name := class", whose value is passed to Class.forName in buildGraph.
     */
    @NotNull
    private static final Grammar ALIAS_GRAMMAR = Grammar.of("([\\w\\.]+)\\s*:=\\s*([\\w\\./]+)");
    /**
     * Executor declarations "name : confPath"; the path part may be empty.
     */
    @NotNull
    private static final Grammar EXECUTORS_GRAMMAR = Grammar.of("([\\w\\.]+)\\s*\\:\\s*([\\w\\./]*)");
    /**
     * Edge lines "producer -> consumer", naming declared executors or the reserved Reader/Writer.
     */
    @NotNull
    private static final Grammar GRAPH_GRAMMAR = Grammar.of("([\\w\\.]+)\\s*->\\s*([\\w\\.]+)");
    /**
     * Reserved graph node names; buildGraph never instantiates these, run() creates them from the
     * streams.
     */
    @NotNull
    private static final String READER_NAME = "Reader";
    @NotNull
    private static final String WRITER_NAME = "Writer";

    /**
     * Executors fed directly by the Reader, collected by buildGraph and wired in createReader.
     */
    @NotNull
    private final List<Executor> readerAdjacent = new ArrayList<>();
    /**
     * Executors feeding the Writer directly, collected by buildGraph and wired in createWriter.
     */
    @NotNull
    private final List<Executor> writerAdjacent = new ArrayList<>();
    @NotNull
    private final Logger logger;
    @NotNull
    private final AttributesConfig parameters;
    /**
     * True when the graph contains a direct "Reader -> Writer" edge.
     */
    private final boolean readerAndWriterConnected;

    static {
        final Map<Attribute, String> names = new HashMap<>();
        names.put(Attribute.IN_FILE, "in_file");
        names.put(Attribute.OUT_FILE, "out_file");
        names.put(Attribute.BLOCK_SIZE, "block_size");
        attrNames = Collections.unmodifiableMap(names);
    }

    /**
     * Checked failures are translated: a missing config gives ConfigNotFoundException, I/O gives
     * PipelineIOException, reflective construction gives ExecutorCreationException, and an unknown
     * class gives NoSuchExecutorException. Parameters are read before the graph, but both only
     * need the path.
     */
    private PipelineImpl(@NotNull final String confFilePath,
                         @NotNull final Logger logger) {
        this.logger = logger;
        try {
            parameters = AttributesConfig.of(confFilePath, PARAMS_GRAMMAR);
            readerAndWriterConnected = buildGraph(confFilePath);
        } catch (final ConfNotFoundException e) {
            throw new ConfigNotFoundException(e);
        } catch (final IOException e) {
            throw new PipelineIOException(e);
        } catch (final InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new ExecutorCreationException(e);
        } catch (final ClassNotFoundException e) {
            throw new NoSuchExecutorException(e);
        }
    }

    public static PipelineImpl of(@NotNull final String confFilePath,
                                  @NotNull final Logger logger) {
        return new PipelineImpl(confFilePath, logger);
    }

    /**
     * in_file and out_file must be present, otherwise ConfigFormatException is thrown before any
     * file is opened.
     */
    @Override
    public void run() {
        final String inFile = parameters
                .attr(attrNames.get(Attribute.IN_FILE))
                .orElseThrow(() -> new ConfigFormatException("Unable to parse input file"));
        final String outFile = parameters
                .attr(attrNames.get(Attribute.OUT_FILE))
                .orElseThrow(() -> new ConfigFormatException("Unable to parse output file"));
        // Both streams are closed by try-with-resources as soon as reader.run() returns or throws.
        try (final var is = new FileInputStream(inFile);
             final var os = new FileOutputStream(outFile)) {
            final var reader = createReader(is);
            final var writer = createWriter(os);
            // The direct edge is wired here because Reader and Writer exist only now; createReader
            // and createWriter have already counted it when choosing their variant.
            if (readerAndWriterConnected) {
                reader.addConsumer(writer);
                writer.addProducer(reader);
            }
            // Execution is driven from the reader; nothing else in this method starts the other
            // executors.
            reader.run();
        } catch (final IOException e) {
            throw new PipelineIOException(e);
        }
    }

    /**
     * The class must have a public (String, pipeline Logger) constructor and implement Executor;
     * otherwise a reflective exception or a ClassCastException results. The java.util.logging
     * logger is wrapped with UtilLogger.
     */
    private Executor create(@NotNull final String name,
                            @NotNull final String confPath)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        final Class<?> cls = Class.forName(name);
        final Constructor<?> ctor = cls.getConstructor(String.class,
                ru.mivero.pipeline.logging.Logger.class);
        return (Executor) ctor.newInstance(confPath, UtilLogger.of(logger));
    }

    private Reader createReader(@NotNull final InputStream is) {
        // A missing block_size gives ConfigFormatException; a non-numeric value gives
        // NumberFormatException from parseInt.
        final int bufferSize = Integer.parseInt(
                parameters
                        .attr(attrNames.get(Attribute.BLOCK_SIZE))
                        .orElseThrow(() -> new ConfigFormatException("Unable to parse buffer size"))
        );

        final Reader reader;
        // Counts the reader's consumers. One executor and no direct edge gives 1, so the linear
        // reader is used. Two executors, or one plus the direct edge, gives 2, so the parallel
        // reader is used. Zero neighbours also falls to the parallel branch.
        if (readerAdjacent.size() + (readerAndWriterConnected ? 1 : 0) == 1) {
            reader = new ru.mivero.coda.pipeline.linear.Reader(is, bufferSize);
        } else {
            reader = new ru.mivero.coda.pipeline.parallel.Reader(is, bufferSize);
        }

        // Each link is made in both directions; attach errors surface only through the executor's
        // status, so it is checked after both calls.
        for (final var e : readerAdjacent) {
            reader.addConsumer(e);
            e.addProducer(reader);
            if (e.status() != Status.OK) {
                throw new ExecutorAcquaintException(reader, e);
            }
        }
        return reader;
    }

    private Writer createWriter(@NotNull final OutputStream os) {
        final Writer writer;
        // Same rule as for the reader, counting producers instead: exactly one selects the linear
        // writer.
        if (writerAdjacent.size() + (readerAndWriterConnected ? 1 : 0) == 1) {
            writer = new ru.mivero.coda.pipeline.linear.Writer(os);
        } else {
            writer = new ru.mivero.coda.pipeline.parallel.Writer(os);
        }
        // Links both ways, then checks the executor's status, since attach methods report failure
        // through status instead of throwing.
        for (final var e : writerAdjacent) {
            writer.addProducer(e);
            e.addConsumer(writer);
            if (e.status() != Status.OK) {
                throw new ExecutorAcquaintException(e, writer);
            }
        }
        return writer;
    }

    /**
     * Returns whether Reader feeds Writer directly, and fills readerAdjacent and writerAdjacent as
     * a side effect.
     */
    private boolean buildGraph(@NotNull final String confPath)
            throws IOException,
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            InstantiationException,
            IllegalAccessException {
        final var aliasesConf = AttributesConfig.of(confPath, ALIAS_GRAMMAR);
        final var executorsConf = AttributesConfig.of(confPath, EXECUTORS_GRAMMAR);

        final Map<String, Executor> nameInstance = new HashMap<>();
        // Instances are keyed by their declared name. For "zip : conf/zip.conf" with "zip :=
        // a.b.Zip", create("a.b.Zip", "conf/zip.conf") is called; without an alias the name itself
        // must be a class name.
        for (final var item : executorsConf) {
            final Executor instance = create(
                    aliasesConf
                            .attr(item.getKey())
                            .orElse(item.getKey()),
                    item.getValue()
            );
            nameInstance.put(item.getKey(), instance);
        }

        // Local flag with the field's name; the constructor stores the returned value into the
        // field.
        boolean readerAndWriterConnected = false;
        final var graphConf = AttributesConfig.of(confPath, GRAPH_GRAMMAR);
        // An edge naming an undeclared executor throws NoSuchExecutorException. "Writer -> x" or
        // "x -> Reader" falls through to the last branch and fails the same way unless an executor
        // is declared under that name.
        for (final var item : graphConf) {
            if (item.getKey().equals(READER_NAME) && item.getValue().equals(WRITER_NAME)) {
                // Connect reader and writer directly (attach will happen later)
                readerAndWriterConnected = true;
            } else if (item.getKey().equals(READER_NAME)) {
                // Connect reader and executor
                readerAdjacent.add(Optional
                        .ofNullable(nameInstance.get(item.getValue()))
                        .orElseThrow(() -> new NoSuchExecutorException(item.getValue())));
            } else if (item.getValue().equals(WRITER_NAME)) {
                // Connect executor and writer
                writerAdjacent.add(Optional
                        .ofNullable(nameInstance.get(item.getKey()))
                        .orElseThrow(() -> new NoSuchExecutorException(item.getKey())));
            } else {
                // Connect two executors
                final Executor producer = Optional
                        .ofNullable(nameInstance.get(item.getKey()))
                        .orElseThrow(() -> new NoSuchExecutorException(item.getKey()));

                final Executor consumer = Optional
                        .ofNullable(nameInstance.get(item.getValue()))
                        .orElseThrow(() -> new NoSuchExecutorException(item.getValue()));

                // Both directions are linked before the check because the add methods record
                // failure in status rather than throwing.
                producer.addConsumer(consumer);
                consumer.addProducer(producer);
                if (producer.status() != Status.OK || consumer.status() != Status.OK) {
                    throw new ExecutorAcquaintException(producer, consumer);
                }
            }
        }
        return readerAndWriterConnected;
    }

    /**
     * Parameters that run() and createReader look up through attrNames.
     */
    enum Attribute {
        IN_FILE, OUT_FILE, BLOCK_SIZE
    }

}
