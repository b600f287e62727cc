package ru.mivero.coda.coders.rle;

import org.jetbrains.annotations.NotNull;

import ru.mivero.pipeline.logging.Logger;

public final class DecoratedRLEDecoderExecutor extends AbstractDecoratedRLEExecutor {
	/**
	 * Wraps an RLEDecoderExecutor, forwarding the string and logger, with the shared type
	 * converters.
	 */
	public DecoratedRLEDecoderExecutor(@NotNull final String unused, @NotNull final Logger logger) {
		super(new RLEDecoderExecutor(unused, logger), logger);
	}
}
