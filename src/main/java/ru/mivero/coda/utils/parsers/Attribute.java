/*
 * Holds one name and value pair, built by Grammar.match from a matched line.
 */
package ru.mivero.coda.utils.parsers;

import org.jetbrains.annotations.NotNull;

final class Attribute {
  final @NotNull String name;
  final @NotNull String value;

  Attribute(@NotNull String name, @NotNull String value) {
    this.name = name;
    this.value = value;
  }
}
