/*
 * Raised under the THROW policy; the message carries the offending line verbatim.
 */
package ru.mivero.coda.utils.parsers;

import org.jetbrains.annotations.NotNull;

public class LineNotMatchException extends ParseException {
  public LineNotMatchException(@NotNull String line) {
    super("Line not match: " + line);
  }
}
