/*
 * Loads an attribute file eagerly: the constructor opens it, reads it line by line, skips comment
 * lines, matches the rest with the grammar and records each match in both a name-keyed map and an
 * ordered list. All state is fixed after construction, so lookups and iteration never touch the
 * file again. Each of the four shorter factories adds one default and delegates until the one
 * taking every option builds the object.
 */
package ru.mivero.coda.utils.parsers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class AttributesConfigBasic implements AttributesConfig {
  private final @NotNull Map<String, String> attrs;
  private final @NotNull List<Map.Entry<String, String>> entries;
  private final @NotNull String path;
  private final @NotNull Grammar grammar;
  private final @NotNull String commentBeginning;
  private final @NotNull MatchErrorPolicy matchErrorPolicy;

  private AttributesConfigBasic(@NotNull String path,
                                @NotNull Grammar grammar,
                                @NotNull String commentBeginning,
                                @NotNull MatchErrorPolicy matchErrorPolicy) throws IOException {
    // Iteration yields every matched line in file order, repeated names included; attr() gives the
    // last value of a name.
    this.attrs = new LinkedHashMap<>();
    this.entries = new ArrayList<>();
    this.path = path;
    this.grammar = grammar;
    this.commentBeginning = commentBeginning;
    this.matchErrorPolicy = matchErrorPolicy;
    // FileReader decodes with the platform default charset; the reader is closed even when parse
    // throws.
    try (BufferedReader br = new BufferedReader(new FileReader(path))) {
      parse(br);
    } catch (FileNotFoundException e) {
      // A missing file becomes the unchecked ConfNotFoundException; other read errors still
      // propagate as IOException, and LineNotMatchException passes through unchanged.
      throw new ConfNotFoundException(e);
    }
  }

  public static AttributesConfigBasic of(@NotNull String path) throws IOException {
    return AttributesConfigBasic.of(path, DEFAULT_GRAMMAR, DEFAULT_COMMENT_BEGINNING);
  }

  public static AttributesConfigBasic of(@NotNull String path, @NotNull Grammar grammar) throws IOException {
    return AttributesConfigBasic.of(path, grammar, DEFAULT_COMMENT_BEGINNING);
  }

  public static AttributesConfigBasic of(@NotNull String path, @NotNull String commentBeginning) throws IOException {
    return AttributesConfigBasic.of(path, DEFAULT_GRAMMAR, commentBeginning);
  }

  public static AttributesConfigBasic of(@NotNull String path,
                                         @NotNull Grammar grammar,
                                         @NotNull String commentBeginning) throws IOException {
    // With no policy given, IGNORE applies, so unmatched lines are dropped without notice.
    return AttributesConfigBasic.of(path, grammar, commentBeginning, DEFAULT_MATCH_ERROR_POLICY);
  }

  public static AttributesConfigBasic of(@NotNull String path,
                                         @NotNull Grammar grammar,
                                         @NotNull String commentBeginning,
                                         @NotNull MatchErrorPolicy matchErrorPolicy) throws IOException {
    return new AttributesConfigBasic(path, grammar, commentBeginning, matchErrorPolicy);
  }

  @Override
  public @NotNull String path() {
    return path;
  }

  @Override
  public Iterator<Map.Entry<String, String>> iterator() {
    return entries.iterator();
  }

  @Override
  public @NotNull Optional<String> attr(@NotNull String name) {
    // Absent names give an empty Optional rather than null.
    return Optional.ofNullable(attrs.get(name));
  }

  private void parse(@NotNull BufferedReader br) throws IOException {
    String currentLine;
    while ((currentLine = br.readLine()) != null) {
      // The comment check comes before matching, so a commented-out line such as "#port = 1" is
      // never recorded even though the grammar would match it.
      if (!currentLine.startsWith(commentBeginning)) {
        Optional<Attribute> mbAttribute = grammar.match(currentLine);
        if (mbAttribute.isPresent()) {
          Attribute attribute = mbAttribute.get();
          // Both collections are written in the same step: put overwrites an earlier value for the
          // same name while add keeps every occurrence.
          attrs.put(attribute.name, attribute.value);
          entries.add(Map.entry(attribute.name, attribute.value));
        } else if (matchErrorPolicy == MatchErrorPolicy.THROW) {
          // Thrown mid-read, so construction fails and no object holding the lines read so far is
          // returned.
          throw new LineNotMatchException(currentLine);
        }
      }
    }
  }
}
