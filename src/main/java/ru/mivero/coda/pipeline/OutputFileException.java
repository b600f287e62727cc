/*
 * Subclass of PipelineIOException whose constructors take either a message or a wrapped exception
 * as the cause.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public class OutputFileException extends PipelineIOException {
    public OutputFileException(@NotNull String msg) {
        super(msg);
    }

    public OutputFileException(@NotNull Exception e) {
        super(e);
    }
}
