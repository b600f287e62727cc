/*
 * Static helpers convert between char and byte arrays through a temporary String and look up a
 * class by name, returning an empty Optional instead of throwing when conversion or lookup fails.
 */
package ru.mivero.coda.utils;

import java.io.IOException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class Converters {

  private Converters() {
  }

  public static @NotNull Optional<byte[]> byteArray(@NotNull char[] chars) {
    try {
      // Without a charset the platform default encoding is used, so the bytes depend on the
      // machine running it.
      return Optional.of(new String(chars).getBytes());
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  public static @NotNull Optional<byte[]> byteArray(@NotNull char[] chars, @NotNull String charset) {
    try {
      // An unknown charset name raises UnsupportedEncodingException, an IOException, which yields
      // an empty Optional.
      return Optional.of(new String(chars).getBytes(charset));
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  public static @NotNull Optional<char[]> charArray(@NotNull byte[] bytes) {
    try {
      return Optional.of(new String(bytes).toCharArray());
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  public static @NotNull Optional<char[]> charArray(@NotNull byte[] bytes, @NotNull String charset) {
    try {
      return Optional.of(new String(bytes, charset).toCharArray());
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  public static @NotNull Optional<Class<?>> classFromCanonicalName(@NotNull String name) {
    try {
      // Class.forName also initializes the class; errors other than ClassNotFoundException escape
      // instead of giving empty.
      return Optional.of(Class.forName(name));
    } catch (ClassNotFoundException e) {
      return Optional.empty();
    }
  }

}
