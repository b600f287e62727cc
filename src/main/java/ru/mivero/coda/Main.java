/*
 * Reads the single command-line argument as a pipeline config path, builds a Pipeline from it with
 * the shared logger, and runs it. Any exception thrown along the way goes to processError. It
 * looks up the exception's exact class in errorAttributes, prints the user message to stderr, logs
 * the exception and exits with the mapped code. On normal completion the Optional.empty() entry
 * supplies the success message and exit code 0. Either way the process ends through System.exit.
 */
package ru.mivero.coda;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.ConfigFormatException;
import ru.mivero.coda.pipeline.ConfigNotFoundException;
import ru.mivero.coda.pipeline.ExecutorAcquaintException;
import ru.mivero.coda.pipeline.ExecutorCreationException;
import ru.mivero.coda.pipeline.IncompatibleTypesException;
import ru.mivero.coda.pipeline.InputFileException;
import ru.mivero.coda.pipeline.NoSuchExecutorException;
import ru.mivero.coda.pipeline.OutputFileException;
import ru.mivero.coda.pipeline.Pipeline;
import ru.mivero.coda.pipeline.PipelineException;
import ru.mivero.coda.pipeline.PipelineIOException;
import ru.mivero.coda.pipeline.UnsupportedTopologyException;

/**
 * The main class of the project: once a config file is given as the only argument, starts the pipeline
 * described by it and exits with status 0 in case of success, or with another integer (-1 or a positive
 * error code) otherwise.
 */
public final class Main {
	/**
	 * Thrown by pipelineConfPath when the argument count is not one. It has no entry in
	 * errorAttributes, so it is reported with the generic Exception data and exit code -1.
	 */
	private static final class CliArgsFormatException extends RuntimeException {
	}

	/**
	 * Bundles, for one outcome, the console text, the log text and the process exit status.
	 */
	private static final class ErrorData {
		@NotNull private final String userMessage;
		@NotNull private final String logMessage;
		private final int errorCode;

		ErrorData(@NotNull final String userMessage, @NotNull final String logMessage, final int errorCode) {
			this.userMessage = userMessage;
			this.logMessage = logMessage;
			this.errorCode = errorCode;
		}
	}

	@NotNull public static final Logger LOGGER = Logger.getLogger(Main.class.getName());

	/**
	 * Keys are exception classes wrapped in Optional, and Optional.empty() means success. Lookup
	 * is by exact class equality, so an unlisted subclass of a listed exception gets the Exception
	 * entry, not its parent's entry.
	 */
	@NotNull
	private static final Map<Optional<Class<? extends Exception>>, ErrorData> errorAttributes;

	static {
		final Map<Optional<Class<? extends Exception>>, ErrorData> map = new HashMap<>();

		map.put(
				Optional.of(ExecutorCreationException.class),
				new ErrorData(
						"Unable to create executor.",
						"Unable to create executor.",
						1
				)
		);
		map.put(
				Optional.of(UnsupportedTopologyException.class),
				new ErrorData(
						"Unsupported execution graph topology.",
						"Unsupported execution graph topology.",
						2
				)
		);
		map.put(
				Optional.of(InputFileException.class),
				new ErrorData(
						"Unable to read from data input file.",
						"Unable to read from data input file.",
						3
				)
		);
		map.put(
				Optional.of(OutputFileException.class),
				new ErrorData(
						"Unable to write to data output file.",
						"Unable to write to data output file.",
						4
				)
		);
		map.put(
				Optional.of(ConfigNotFoundException.class),
				new ErrorData(
						"Pipeline config not found.",
						"Pipeline config not found.",
						5
				)
		);
		map.put(
				Optional.of(PipelineIOException.class),
				new ErrorData(
						"Pipeline IO error.",
						"Pipeline IO error.",
						6
				)
		);
		map.put(
				Optional.of(IncompatibleTypesException.class),
				new ErrorData(
						"Incompatible types.",
						"Incompatible types.",
						7
				)
		);
		map.put(
				Optional.of(PipelineException.class),
				new ErrorData(
						"Pipeline error",
						"Pipeline error",
						8
				)
		);
		map.put(
				Optional.of(NoSuchExecutorException.class),
				new ErrorData(
						"Unable to find such executor, check names in config.",
						"Unable to find such executor, check names in config.",
						9
				)
		);
		map.put(
				Optional.of(ConfigFormatException.class),
				new ErrorData(
						"Wrong config format, check example.",
						"Wrong config format, check example.",
						10
				)
		);
		map.put(
				Optional.of(ExecutorAcquaintException.class),
				new ErrorData(
						"Unable to acquaint executors.",
						"Unable to acquaint executors.",
						11
				)
		);
		// Fallback entry used by processError for any class without its own key. The user text
		// points to the logs because only the log receives the full stack trace.
		map.put(
				Optional.of(Exception.class),
				new ErrorData(
						"Internal error, see logs for details.",
						"Internal error.",
						-1
				)
		);


		// Optional.empty() stands for "no exception", so success shares the same table and lookup
		// shape as failures.
		map.put(
				Optional.empty(),
				new ErrorData("Success!", "Success!", 0)
		);

		// Wrapped after filling so the table stays fixed for the life of the process.
		errorAttributes = Collections.unmodifiableMap(map);
	}


	public static void main(@NotNull final String[] args) {
		LOGGER.entering(Main.class.getName(), "main");
		try {
			// For example, a single argument "conf.txt" becomes the path; zero or two arguments
			// throw CliArgsFormatException, which the catch below handles.
			final String pipelineConfPath = pipelineConfPath(args);
			final Pipeline pipeline = Pipeline.of(pipelineConfPath, LOGGER);
			pipeline.run();
		}

		/* Process exception for easing error detection (print logs and message and return error code) */
		catch (final Exception e) {
			// processError always ends in System.exit, so the success output below is reached only
			// when run() returns normally.
			processError(e);
		}

		/* If pipeline terminates successfully, the error code is 0 */
		assert errorAttributes.containsKey(Optional.empty());
		final ErrorData successData = errorAttributes.get(Optional.empty());

		System.out.println(successData.userMessage);
		LOGGER.finest(successData.logMessage);

		System.exit(successData.errorCode);
	}

	@NotNull
	private static String pipelineConfPath(@NotNull final String[] cliArgs) {
		if (cliArgs.length != 1) {
			/* If CLI arguments format does not match, throw CliArgsFormatException */
			throw new CliArgsFormatException();
		}

		return cliArgs[0];
	}

	/**
	 * Example: a NoSuchExecutorException prints "Unable to find such executor, check names in
	 * config. " plus its message, logs at SEVERE and exits with 9. An IllegalStateException has no
	 * key, so it prints the internal-error text and exits with -1. A null exception message is
	 * printed as "null".
	 */
	private static <E extends Exception> void processError(@NotNull final E e) {
		/* Process exception: find respective error data. */
		/* If the error data for this exception is not defined, take general exception data */
		final ErrorData errorData = Optional
				.ofNullable(errorAttributes.get(Optional.of(e.getClass())))
				.orElse(errorAttributes.get(Optional.of(Exception.class)));

		/* Inform user with console. */
		System.err.println(errorData.userMessage + " " + e.getMessage());

		/* Log exception */
		LOGGER.log(Level.SEVERE, errorData.logMessage, e);

		/* Exit with received error code. */
		System.exit(errorData.errorCode);
	}
}
