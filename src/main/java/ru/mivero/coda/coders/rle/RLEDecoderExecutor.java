/*
 * Executor that hands the inherited decoder function to its base class as the coder; the config
 * path argument is not passed to the superclass.
 */
package ru.mivero.coda.coders.rle;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.logging.Logger;

public final class RLEDecoderExecutor extends AbstractRLEExecutor {
    public RLEDecoderExecutor(@NotNull String confPath, @NotNull Logger logger) {
        super(logger);
    }

    @NotNull
    @Override
    protected Function<String, RLEAlgorithms.Result> coder() {
        return decoder;
    }
}
