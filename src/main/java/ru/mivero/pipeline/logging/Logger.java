package ru.mivero.pipeline.logging;

import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

/**
 * The logger that the pipeline hands to each executor it creates.
 */
public interface Logger {
    void log(@NotNull Level level, @NotNull String msg);

    void log(@NotNull Level level, @NotNull String msg, @NotNull Throwable thrown);
}
