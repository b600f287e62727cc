package ru.mivero.coda.coders.rle;

import java.util.function.Function;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.mivero.coda.pipeline.linear.AbstractByteArrayExecutor;
import ru.mivero.coda.utils.Converters;
import ru.mivero.pipeline.Consumer;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

/**
 * An abstract executor converting text data in UTF-16BE to RLE code and back, using functions
 * from {@link RLEAlgorithms}.
 * <p>
 * The subclass must implement the coder() method, which returns a function that is responsible for
 * either encoding a string to RLE code or decoding RLE code to a string.
 */
public abstract class AbstractRLEExecutor extends AbstractByteArrayExecutor {

	@NotNull public static final String CHARSET = "UTF-16BE";
	/**
	 * Turns a string into RLE code using {@link RLEAlgorithms#encode}.
	 */
	@NotNull static final Function<String, RLEAlgorithms.Result> encoder = RLEAlgorithms::encode;

	/**
	 * Turns RLE code back into a string using {@link RLEAlgorithms#decode}.
	 */
	@NotNull static final Function<String, RLEAlgorithms.Result> decoder = RLEAlgorithms::decode;

	@NotNull private final Logger logger;

	@NotNull private final Function<String, RLEAlgorithms.Result> coder;

	@Nullable private Producer producer;

	@Nullable private Consumer consumer;


	/**
	 * Starts as OK and is only ever moved to EXECUTOR_ERROR here. preprocess() never resets it.
	 */
	@NotNull private Status status = Status.OK;

	@NotNull private byte[] output = new byte[0];


	/**
	 * @param logger logger used by the executor
	 * @throws IllegalArgumentException if logger == null
	 */
	AbstractRLEExecutor(@NotNull final Logger logger) {
		super();
		this.logger = logger;
		// coder() runs before subclass constructors and field initialisers, so implementations
		// must not depend on subclass instance state.
		this.coder = coder();
	}

	@Override
	@NotNull
	public final Status status() {
		return status;
	}

	@Override
	@Nullable
	protected Producer producer() {
		return producer;
	}

	@Override
	@Nullable
	protected Consumer consumer() {
		return consumer;
	}

	@Override
	protected boolean hasProducer() {
		return producer != null;
	}

	@Override
	protected boolean hasConsumer() {
		return consumer != null;
	}

	@Override
	protected void setProducer(@NotNull final Producer producer) {
		this.producer = producer;
	}

	@Override
	protected void setConsumer(@NotNull final Consumer consumer) {
		this.consumer = consumer;
	}

	/**
	 * @param input byte[] array from input
	 * @return the number of input bytes processed, or 0 on error or odd input length
	 * @throws IllegalArgumentException if input == null
	 */
	@Override
	protected final long preprocess(@NotNull final byte[] input) {
		try {
			// Cleared first so that an odd-length or failed call leaves process() returning an
			// empty array.
			output = new byte[0];

			// UTF-16BE needs whole 2-byte units. Input of 5 bytes returns 0 without marking an
			// error.
			if (input.length % 2 != 0) {
				return 0;
			}

			// An empty Optional becomes an Exception, which is handled by the general catch below.
			final String src =
					String.valueOf(Converters.charArray(input, CHARSET).orElseThrow(Exception::new)
					);

			final RLEAlgorithms.Result result = coder.apply(src);
			output = result.result().getBytes(CHARSET);
			/* UTF-16BE encodes each char in two bytes,
			 * so the processed byte count is twice the processed char count */
			return result.lengthInputProcessed() * 2;
		} catch (final RLEAlgorithms.WrongRLECodeFormatException e) {
			logger.log(Level.SEVERE, "Wrong RLE code format: " + e.getMessage(), e);
			// On error the method sets EXECUTOR_ERROR and falls through to return 0.
			status = Status.EXECUTOR_ERROR;
		} catch (final Exception e) {
			logger.log(Level.INFO, "Unable to convert byte[] to String");
			status = Status.EXECUTOR_ERROR;
		}
		return 0;
	}

	/**
	 * @param input input byte[] array
	 * @return A result string representation (RLE-code or decoded), stored in {@link #output}
	 * @throws IllegalArgumentException if (input == null)
	 */
	@Override
	@NotNull
	protected final byte[] process(@NotNull final byte[] input) {
		// Ignores its argument. It returns what the latest preprocess() call produced, so it must
		// follow preprocess() on the same input.
		return this.output;
	}

	@NotNull
	@Override
	protected final Logger logger() {
	    return logger;
	}

    /**
	 * Returns the coding function from {@link RLEAlgorithms} used by this executor.
	 *
	 * @return the function encoding or decoding a string with RLE.
	 */
	@NotNull
	abstract Function<String, RLEAlgorithms.Result> coder();

	@Override
	protected final void setStatus(@NotNull final Status status) {
		this.status = status;
	}
}
