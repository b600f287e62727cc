package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

/**
 * Occurs when user tries to build topology, that can't be supported in pipeline
 * @see ru.mivero.coda.pipeline.linear.utils.Adders
 */
public class UnsupportedTopologyException extends PipelineException {
    /**
     * The linear executors log this and set EXECUTOR_ERROR instead of propagating it.
     */
    public UnsupportedTopologyException() {
    }

    public UnsupportedTopologyException(@NotNull final String msg) {
        super(msg);
    }
}
