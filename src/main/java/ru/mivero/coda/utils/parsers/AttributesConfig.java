/*
 * Declares a read-only view of a line-based attribute file, offering lookup by name, its path and
 * iteration over parsed pairs, plus factories that hand off to AttributesConfigBasic.
 */
package ru.mivero.coda.utils.parsers;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface AttributesConfig extends Iterable<Map.Entry<String, String>> {
  /**
   * Group 1 is the name and group 2 the value; "port = 8080" gives port and 8080, while "host=a-b"
   * gives value "a" because the value class stops at the hyphen.
   */
  @NotNull Grammar DEFAULT_GRAMMAR = Grammar.of("(\\w+)\\s*=\\s*([\\w\\.]+)", 1, 2);

  /**
   * A line is skipped only when its raw text starts with this marker, so an indented comment is
   * still parsed.
   */
  @NotNull String DEFAULT_COMMENT_BEGINNING = "#";

  @NotNull MatchErrorPolicy DEFAULT_MATCH_ERROR_POLICY = MatchErrorPolicy.IGNORE;

  static AttributesConfig of(@NotNull String path) throws IOException {
    return AttributesConfigBasic.of(path);
  }

  static AttributesConfig of(@NotNull String path, @NotNull Grammar grammar) throws IOException {
    return AttributesConfigBasic.of(path, grammar);
  }

  static AttributesConfig of(@NotNull String path, @NotNull String commentBeginning) throws IOException {
    return AttributesConfigBasic.of(path, commentBeginning);
  }

  static AttributesConfig of(@NotNull String path,
                             @NotNull Grammar grammar,
                             @NotNull String commentBeginning) throws IOException {
    return AttributesConfigBasic.of(path, grammar, commentBeginning);
  }

  static AttributesConfig of(@NotNull String path,
                             @NotNull Grammar grammar,
                             @NotNull String commentBeginning,
                             @NotNull MatchErrorPolicy matchErrorPolicy) throws IOException {
    return AttributesConfigBasic.of(path, grammar, commentBeginning, matchErrorPolicy);
  }

  /**
   * IGNORE drops lines the grammar cannot match, blank ones included; THROW aborts loading with
   * LineNotMatchException.
   */
  enum MatchErrorPolicy {
    THROW,
    IGNORE
  }

  @NotNull String path();

  @NotNull Optional<String> attr(@NotNull String name);
}
