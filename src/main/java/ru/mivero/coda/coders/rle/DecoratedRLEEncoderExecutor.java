package ru.mivero.coda.coders.rle;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.logging.Logger;

public final class DecoratedRLEEncoderExecutor extends AbstractDecoratedRLEExecutor {
	/**
	 * Wraps an RLEEncoderExecutor, forwarding the string and logger, with the shared type
	 * converters.
	 */
	public DecoratedRLEEncoderExecutor(@NotNull final String unused, @NotNull final Logger logger) {
		super(new RLEEncoderExecutor(unused, logger), logger);
	}
}
