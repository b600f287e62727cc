/*
 * Unchecked signal that the configuration file could not be opened.
 */
package ru.mivero.coda.utils.parsers;

import org.jetbrains.annotations.NotNull;

public class ConfNotFoundException extends ParseException {
  public ConfNotFoundException(@NotNull Exception e) {
    super(e);
  }
}
