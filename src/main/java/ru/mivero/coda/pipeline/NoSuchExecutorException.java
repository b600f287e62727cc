/*
 * Pipeline exception whose constructors take nothing, a message, or a wrapped exception as the
 * cause.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public class NoSuchExecutorException extends PipelineException {
    public NoSuchExecutorException() {
    }

    public NoSuchExecutorException(@NotNull String msg) {
        super(msg);
    }

    public NoSuchExecutorException(@NotNull Exception e) {
        super(e);
    }
}
