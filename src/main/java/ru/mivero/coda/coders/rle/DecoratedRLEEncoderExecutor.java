package ru.mivero.coda.coders.rle;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.logging.Logger;

public final class DecoratedRLEEncoderExecutor extends AbstractDecoratedRLEExecutor {
	/**
	 * Wraps an RLEEncoderExecutor, forwarding the config path and logger, with the shared type
	 * converters.
	 */
	public DecoratedRLEEncoderExecutor(@NotNull final String confPath, @NotNull final Logger logger) {
		super(new RLEEncoderExecutor(confPath, logger), logger);
	}
}
