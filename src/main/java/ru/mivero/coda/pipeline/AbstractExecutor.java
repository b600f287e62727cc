/*
 * Abstract base implementing Executor that adds no members of its own.
 */
package ru.mivero.coda.pipeline;

import ru.mivero.pipeline.Executor;

public abstract class AbstractExecutor implements Executor {
}
