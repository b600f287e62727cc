/*
 * Wraps a compiled regex and the group numbers holding an attribute's name and value, turning one
 * line into an Attribute when the pattern occurs anywhere in it.
 */
package ru.mivero.coda.utils.parsers;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public final class Grammar {
  private final int attrNameGroup;
  private final int attrValueGroup;
  private final @NotNull Pattern pattern;

  private Grammar(@NotNull String regex, int attrNameGroup, int attrValueGroup) {
    Objects.requireNonNull(regex);
    this.attrNameGroup = attrNameGroup;
    this.attrValueGroup = attrValueGroup;
    // An invalid regex fails here with PatternSyntaxException, at construction rather than at
    // first match.
    this.pattern = Pattern.compile(regex);
  }

  public static Grammar of(@NotNull String regex) {
    return of(regex, 1, 2);
  }

  public static Grammar of(@NotNull String regex, int attrNameGroup, int attrValueGroup) {
    return new Grammar(regex, attrNameGroup, attrValueGroup);
  }

  public @NotNull Optional<Attribute> match(@NotNull String line) {
    Objects.requireNonNull(line);
    Matcher matcher = pattern.matcher(line);
    // find() accepts a match anywhere in the line and uses only the first, so surrounding text is
    // ignored.
    if (matcher.find()) {
      // Group numbers are not checked against the pattern; one it lacks makes group() throw
      // IndexOutOfBoundsException here.
      return Optional.of(new Attribute(
              matcher.group(attrNameGroup),
              matcher.group(attrValueGroup)));
    } else {
      return Optional.empty();
    }
  }
}
