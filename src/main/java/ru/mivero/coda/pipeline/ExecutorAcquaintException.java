/*
 * Pipeline exception whose message reads "first with second". The object constructor uses the
 * canonical class names of its two arguments, which is null for anonymous or local classes.
 */
package ru.mivero.coda.pipeline;

import org.jetbrains.annotations.NotNull;

public final class ExecutorAcquaintException extends PipelineException {
    public ExecutorAcquaintException(@NotNull Object e1, @NotNull Object e2) {
        this(e1.getClass().getCanonicalName(), e2.getClass().getCanonicalName());
    }

    public ExecutorAcquaintException(@NotNull String executorName1, @NotNull String executorName2) {
        super(executorName1 + " with " + executorName2);
    }
}
