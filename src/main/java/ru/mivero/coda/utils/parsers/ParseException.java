/*
 * Unchecked common base for both parser failures, so callers can catch one type.
 */
package ru.mivero.coda.utils.parsers;

import org.jetbrains.annotations.NotNull;

public class ParseException extends RuntimeException {
  public ParseException(@NotNull String msg) {
    super(msg);
  }

  public ParseException(@NotNull Exception e) {
    super(e);
  }
}
