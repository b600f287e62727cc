/*
 * A Runnable pipeline whose factory method passes the config file path and the JDK logger to
 * PipelineImpl.of.
 */
package ru.mivero.coda.pipeline;

import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

public interface Pipeline extends Runnable {
    static Pipeline of(@NotNull String confFilePath, @NotNull Logger logger) {
        return PipelineImpl.of(confFilePath, logger);
    }
}
