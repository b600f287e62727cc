/*
 * Subclass of PipelineIOException whose constructors take nothing, a message, or a wrapped
 * exception as the cause.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public final class ConfigFormatException extends PipelineIOException {
    public ConfigFormatException() {
    }

    public ConfigFormatException(@NotNull String msg) {
        super(msg);
    }

    public ConfigFormatException(@NotNull Exception e) {
        super(e);
    }
}
