/*
 * Adapts the pipeline's Logger interface onto a java.util.logging logger, so executors can log
 * without depending on that library directly; each method forwards level, message and throwable
 * unchanged.
 */
package ru.mivero.pipeline.logging;

import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Hands every call to a java.util.logging logger.
 */
public final class UtilLogger implements Logger {
    @NotNull
    private final java.util.logging.Logger logger;

    private UtilLogger(@NotNull final java.util.logging.Logger logger) {
        this.logger = logger;
    }

    /**
     * The constructor is private, so this factory is the only way to build one; it wraps the given
     * logger as is, with no check.
     */
    @NotNull
    public static UtilLogger of(@NotNull final java.util.logging.Logger logger) {
        return new UtilLogger(logger);
    }

    @Override
    public void log(@NotNull final Level level, @NotNull final String msg) {
        logger.log(level, msg);
    }

    @Override
    public void log(@NotNull final Level level, @NotNull final String msg, @NotNull final Throwable thrown) {
        logger.log(level, msg, thrown);
    }
}
