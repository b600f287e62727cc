/*
 * Subclass of PipelineIOException whose constructors take either a message or a wrapped exception
 * as the cause.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public final class ConfigNotFoundException extends PipelineIOException {
    public ConfigNotFoundException(@NotNull String msg) {
        super(msg);
    }

    public ConfigNotFoundException(@NotNull Exception e) {
        super(e);
    }
}
