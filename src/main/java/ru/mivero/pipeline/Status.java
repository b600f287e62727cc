package ru.mivero.pipeline;

/**
 * State of a pipeline stage after linking or running; anything but OK stops the run.
 */
public enum Status {
    OK,
    EXECUTOR_ERROR,
    WRITER_ERROR
}
