/*
 * Checks the line-based attribute config reader on small files in a JUnit temporary folder.
 * Comment lines are skipped, and every name and value pair is iterated in file order with repeated
 * names kept. Under the THROW policy, a line that fits no grammar raises LineNotMatchException.
 */
package ru.mivero.coda.utils.parsers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AttributesConfigTest {
    @TempDir
    Path dir;

    @Test
    void commentsAreSkippedAndRepeatedNamesAllIterated() throws IOException {
        final Path path = Files.writeString(dir.resolve("c"), "# a = 0\na = 1\nb = 2\na = 3\n");
        final AttributesConfig conf = AttributesConfig.of(path.toString());
        final List<Map.Entry<String, String>> entries = new ArrayList<>();
        conf.forEach(entries::add);
        assertEquals(List.of(Map.entry("a", "1"), Map.entry("b", "2"), Map.entry("a", "3")), entries);
        // With a repeated name, attr gives the value from the last line, here 3 rather than 1.
        assertEquals(Optional.of("3"), conf.attr("a"));
    }

    @Test
    void throwPolicyRejectsUnmatchedLine() throws IOException {
        final Path path = Files.writeString(dir.resolve("c"), "# comment\na = 1\nnot an attribute\n");
        assertThrows(LineNotMatchException.class, () -> AttributesConfig.of(path.toString(),
                AttributesConfig.DEFAULT_GRAMMAR, "#", AttributesConfig.MatchErrorPolicy.THROW));
    }
}
