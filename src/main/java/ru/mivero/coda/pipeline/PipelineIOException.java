/*
 * Signals an I/O failure in the pipeline, with an optional message or wrapping the causing
 * exception.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public class PipelineIOException extends PipelineException {

    public PipelineIOException() {
    }

    public PipelineIOException(@NotNull final String msg) {
        super(msg);
    }

    public PipelineIOException(@NotNull final Exception e) {
        super(e);
    }

}
