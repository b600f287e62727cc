package ru.mivero.coda.coders.rle;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.logging.Logger;

public final class DecoratedRLEDecoderExecutor extends AbstractDecoratedRLEExecutor {
	/**
	 * Wraps an RLEDecoderExecutor, forwarding the config path and logger, with the shared type
	 * converters.
	 */
	public DecoratedRLEDecoderExecutor(@NotNull final String confPath, @NotNull final Logger logger) {
		super(new RLEDecoderExecutor(confPath, logger), logger);
	}
}
