package ru.mivero.pipeline;

import org.jetbrains.annotations.NotNull;

/**
 * A stage that takes data: loadDataFrom returns how much of the producer's output it took, and run
 * processes what was taken.
 */
public interface Consumer extends Runnable {
    long loadDataFrom(@NotNull Producer producer);

    @NotNull
    Status status();
}
