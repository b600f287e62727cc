/*
 * Subclass of PipelineIOException whose constructors take either a message or a wrapped exception
 * as the cause.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public class InputFileException extends PipelineIOException {
    public InputFileException(@NotNull String msg) {
        super(msg);
    }

    public InputFileException(@NotNull Exception e) {
        super(e);
    }
}
