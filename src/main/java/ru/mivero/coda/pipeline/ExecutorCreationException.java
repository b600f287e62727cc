/*
 * Pipeline exception with four constructors that pass no detail, a message, a cause, or a message
 * together with a cause to PipelineException.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public final class ExecutorCreationException extends PipelineException {
    public ExecutorCreationException() {
    }

    public ExecutorCreationException(@NotNull String msg) {
        super(msg);
    }

    public ExecutorCreationException(@NotNull Exception e) {
        super(e);
    }

    public ExecutorCreationException(@NotNull String msg, @NotNull Exception e) {
        super(msg, e);
    }
}
