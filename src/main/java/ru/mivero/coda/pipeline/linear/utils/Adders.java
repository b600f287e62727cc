/*
 * Guards a single slot: each add returns the new object only when the slot is free, shown by a
 * false flag or a null previous value, and otherwise throws UnsupportedTopologyException. The list
 * forms also need exactly one element.
 */
package ru.mivero.coda.pipeline.linear.utils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.UnsupportedTopologyException;

public final class Adders {

    @NotNull
    private static final String ERROR_MSG = "Object already exists: ";

    @NotNull
    public static <T> T add(@NotNull T what, boolean has) {
        if (has) throw new UnsupportedTopologyException();
        return what;
    }

    @NotNull
    public static <T> T add(@NotNull T what, @Nullable T was) {
        // The message names the class of the object already in the slot.
        if (was != null) throw new UnsupportedTopologyException(ERROR_MSG + was.getClass().getCanonicalName());
        return what;
    }

    @NotNull
    public static <T> T add(@NotNull List<T> whats, boolean has) {
        // A null sole element fails here with NullPointerException instead of being returned.
        if (whats.size() == 1 && !has) return Objects.requireNonNull(whats.get(0));
        else throw new UnsupportedTopologyException();
    }

    @NotNull
    public static <T> T add(@NotNull List<T> whats, @Nullable T was) {
        if (whats.size() == 1 && was == null)
            return Objects.requireNonNull(whats.get(0));
        // Also reached when the slot is free but the list has zero or several elements; then was
        // is null, orElseThrow fires first and the exception has no message.
        throw new UnsupportedTopologyException(
                ERROR_MSG + Optional.ofNullable(was).orElseThrow(UnsupportedTopologyException::new).getClass().getCanonicalName()
        );
    }
}
