/*
 * Base pipeline exception built on RuntimeException, so it and all its subclasses are unchecked;
 * each constructor passes its message and cause straight through.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public class PipelineException extends RuntimeException {
    public PipelineException() {
        super();
    }

    public PipelineException(@NotNull String msg) {
        super(msg);
    }

    public PipelineException(@NotNull Exception e) {
        super(e);
    }

    public PipelineException(@NotNull String msg, @NotNull Exception e) {
        super(msg, e);
    }
}
