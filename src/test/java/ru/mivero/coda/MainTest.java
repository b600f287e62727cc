/*
 * Starts the program's entry point as a separate java process on the test's class path, then
 * checks its exit status and output file. A config path that names no file must give exit status
 * 5. A plain Reader -> Writer config must exit with 0 and copy the input byte for byte.
 */
package ru.mivero.coda;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Main calls System.exit, so it runs in a child JVM.
 */
class MainTest {
    Path dir;

    @BeforeEach
    void createDir() throws IOException {
        dir = Files.createTempDirectory(Path.of("target"), "test");
    }

    private int main(@NotNull final String conf) throws IOException, InterruptedException {
        // Builds the path to the java launcher of the JVM running the test, so the child process
        // uses the same runtime.
        final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Output and errors go to files in the test folder, and waitFor blocks until the child
        // ends and returns its exit status.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Main.class.getName(), conf)
                .redirectOutput(dir.resolve("stdout").toFile())
                .redirectError(dir.resolve("stderr").toFile())
                .start()
                .waitFor();
    }

    @Test
    void exitStatusTellsTheOutcome() throws IOException, InterruptedException {
        assertEquals(5, main(dir.resolve("none.conf").toString()));

        final byte[] text = "aaab11".getBytes(StandardCharsets.UTF_16BE);
        Files.write(dir.resolve("in"), text);
        final String conf = "in_file = " + dir.resolve("in") + "\nout_file = " + dir.resolve("out")
                + "\nblock_size = 8\nReader -> Writer\n";
        assertEquals(0, main(Files.writeString(dir.resolve("copy.conf"), conf).toString()));
        assertArrayEquals(text, Files.readAllBytes(dir.resolve("out")));
    }
}
