/*
 * Runs whole pipelines built from text configs over files in a folder under target. The RLE
 * encoder and decoder run as separate passes, chained in one graph, split over two parallel
 * branches, or left out for a plain copy, and each output must equal the input. Each config comes
 * from conf, which fixes input, output and block size and then appends the graph lines; run then
 * builds and runs a Pipeline. Error cases check which exception each kind of failure raises.
 */
package ru.mivero.coda.pipeline;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PipelineTest {
    /**
     * Executors go into the config by full class name; a name with no such class is expected to
     * raise NoSuchExecutorException.
     */
    private static final String ENCODER = "ru.mivero.coda.coders.rle.RLEEncoderExecutor";
    private static final String DECODER = "ru.mivero.coda.coders.rle.RLEDecoderExecutor";
    private static final Logger LOGGER = Logger.getLogger(PipelineTest.class.getName());

    /**
     * Config values take only word characters, dots and slashes, so the folder is a relative one
     * under target/ rather than JUnit's temporary folder.
     */
    Path dir;

    @BeforeEach
    void createDir() throws IOException {
        dir = Files.createTempDirectory(Path.of("target"), "test");
    }

    /**
     * Runs of letters and digits, a few KB long, so that a small block size gives many blocks.
     */
    @NotNull
    static byte[] text() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // Letter runs cycle through lengths 1 to 7 and digit runs through 1 to 5; at i = 104
            // the letter is a and the run is seven long, which gives the aaaaaaa that the encode
            // test looks for.
            sb.append(String.valueOf((char) ('a' + i % 26)).repeat(i % 7 + 1));
            sb.append(String.valueOf(i % 10).repeat(i % 5 + 1));
        }
        // UTF-16BE gives two bytes per character and writes no byte-order mark, so the file bytes
        // are exactly the characters.
        return sb.toString().getBytes(StandardCharsets.UTF_16BE);
    }

    @NotNull
    private String file(@NotNull final String name, @NotNull final byte[] data) throws IOException {
        return Files.write(dir.resolve(name), data).toString();
    }

    /**
     * Writes a config reading "in" and writing "out" in the temporary folder, with the given lines.
     */
    @NotNull
    private String conf(@NotNull final String in, @NotNull final String out, @NotNull final String... lines)
            throws IOException {
        final String head = "in_file = " + dir.resolve(in) + "\nout_file = " + dir.resolve(out)
                + "\nblock_size = 8\n";
        // The config file is named after the output, so each run in one test gets its own config.
        return file(out + ".conf", (head + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void run(@NotNull final String conf) {
        // Builds a fresh pipeline from the config file and runs it at once; any failure reaches
        // the test as an exception.
        Pipeline.of(conf, LOGGER).run();
    }

    private byte[] read(@NotNull final String name) throws IOException {
        return Files.readAllBytes(dir.resolve(name));
    }

    @Test
    void encodeThenDecodeGivesBackInput() throws IOException {
        file("in", text());
        run(conf("in", "code", "E := " + ENCODER, "Reader -> E", "E -> Writer"));
        // The second pass decodes code into back, naming the decoder node by its class name
        // instead of by an alias.
        run(conf("code", "back", DECODER + " :", "Reader -> " + DECODER, DECODER + " -> Writer"));
        // The code must not contain the seven-a run that text() holds, which shows the encoder
        // really shortened the runs.
        assertFalse(new String(read("code"), StandardCharsets.UTF_16BE).contains("aaaaaaa"));
        assertArrayEquals(text(), read("back"));
    }

    @Test
    void decoratedChainGivesBackInput() throws IOException {
        file("in", text());
        run(conf("in", "out",
                "E := ru.mivero.coda.coders.rle.DecoratedRLEEncoderExecutor",
                "D := ru.mivero.coda.coders.rle.DecoratedRLEDecoderExecutor",
                "Reader -> E", "E -> D", "D -> Writer"));
        assertArrayEquals(text(), read("out"));
    }

    @Test
    void readerToWriterCopies() throws IOException {
        file("in", text());
        run(conf("in", "out", "Reader -> Writer"));
        assertArrayEquals(text(), read("out"));
    }

    /**
     * Two Reader edges choose the parallel Reader and Writer; the blocks must come back in order.
     */
    @Test
    void parallelEncodersKeepBlockOrder() throws IOException {
        file("in", text());
        run(conf("in", "code", "A := " + ENCODER, "B := " + ENCODER,
                "Reader -> A", "Reader -> B", "A -> Writer", "B -> Writer"));
        run(conf("code", "back", "D := " + DECODER, "Reader -> D", "D -> Writer"));
        assertArrayEquals(text(), read("back"));

        // Bad code in the last block still fails the run.
        file("bad", "ab\uFFFF".getBytes(StandardCharsets.UTF_16BE));
        assertThrows(PipelineException.class, () -> run(conf("bad", "out", "A := " + DECODER, "B := " + DECODER,
                "Reader -> A", "Reader -> B", "A -> Writer", "B -> Writer")));
    }

    @Test
    void errorsRaiseTheirExceptions() throws IOException {
        // Nothing is written under this name, so the config lookup must fail.
        assertThrows(ConfigNotFoundException.class, () -> run(dir.resolve("none.conf").toString()));
        file("in", text());
        assertThrows(NoSuchExecutorException.class,
                () -> run(conf("in", "out1", "X := no.such.Executor", "Reader -> X", "X -> Writer")));
        // This config leaves out in_file and is expected to fail as a format error, not as a
        // missing file.
        final String noInput = file("noin.conf", ("out_file = " + dir.resolve("out2")
                + "\nblock_size = 8\nReader -> Writer\n").getBytes(StandardCharsets.UTF_8));
        assertThrows(ConfigFormatException.class, () -> run(noInput));

        // The digit marker with no digit before it.
        file("bad", "\uFFFFab".getBytes(StandardCharsets.UTF_16BE));
        final String badCode = conf("bad", "out3", "D := " + DECODER, "Reader -> D", "D -> Writer");
        // assertThrows also accepts subclasses, so the getClass comparison demands exactly
        // PipelineException for bad code.
        assertEquals(PipelineException.class, assertThrows(PipelineException.class, () -> run(badCode)).getClass());
    }
}
