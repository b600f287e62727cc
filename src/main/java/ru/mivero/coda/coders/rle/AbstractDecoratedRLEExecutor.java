/*
 * Gives DecoratedExecutor three lookup tables keyed by canonical type name, so a wrapped RLE
 * executor can take and return byte[], char[] or String. Input casters turn an incoming object
 * into bytes, and output casters turn result bytes into the requested type. Size getters report an
 * object's length in its own units. char[] and String are converted through Converters with the
 * UTF-16BE charset from AbstractRLEExecutor, and a failed conversion surfaces as
 * ClassCastException. The tables are built once, shared by every subclass and made unmodifiable.
 */
package ru.mivero.coda.coders.rle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.linear.defaults.DecoratedExecutor;
import ru.mivero.coda.utils.Converters;
import ru.mivero.pipeline.Executor;
import ru.mivero.pipeline.logging.Logger;

/**
 * Subclasses only choose which executor to wrap and pass it with a logger to the constructor.
 */
public abstract class AbstractDecoratedRLEExecutor extends DecoratedExecutor {
    @NotNull
    private static final Map<String, Function<Object, byte[]>> inputCasters;

    @NotNull
    private static final Map<String, Function<byte[], Object>> outputCasters;

    @NotNull
    private static final Map<String, Function<Object, Long>> sizeGetters;

    static {
        final Map<String, Function<Object, byte[]>> inputCastersMap = new HashMap<>();
        inputCastersMap.put(
                byte[].class.getCanonicalName(),
                obj -> (byte[]) obj
        );
        // For example, char[]{'a','b'} becomes the four bytes 0, 97, 0, 98 under UTF-16BE,
        // matching the even-length byte input that AbstractRLEExecutor expects.
        inputCastersMap.put(
                char[].class.getCanonicalName(),
                obj -> Converters.byteArray((char[]) obj, AbstractRLEExecutor.CHARSET).orElseThrow(ClassCastException::new)
        );
        inputCastersMap.put(
                String.class.getCanonicalName(),
                obj -> Converters.byteArray(((String) obj).toCharArray(), AbstractRLEExecutor.CHARSET).orElseThrow(ClassCastException::new)
        );
        inputCasters = Collections.unmodifiableMap(inputCastersMap);
        final Map<String, Function<byte[], Object>> outputCastersMap = new HashMap<>();
        outputCastersMap.put(
                byte[].class.getCanonicalName(),
                obj -> obj
        );
        outputCastersMap.put(
                char[].class.getCanonicalName(),
                obj -> Converters.charArray(obj, AbstractRLEExecutor.CHARSET).orElseThrow(ClassCastException::new)
        );
        // Decodes the bytes to chars first and then builds a String, so String output follows the
        // same charset path as char[].
        outputCastersMap.put(
                String.class.getCanonicalName(),
                obj -> String.valueOf(Converters.charArray(obj, AbstractRLEExecutor.CHARSET).orElseThrow(ClassCastException::new)));
        outputCasters = Collections.unmodifiableMap(outputCastersMap);

        // Sizes are counted in each type's own unit: bytes for byte[], chars for char[] and
        // String. So "ab" reports 2 while its byte[] form reports 4.
        final Map<String, Function<Object, Long>> sizeGettersMap = new HashMap<>();
        sizeGettersMap.put(byte[].class.getCanonicalName(), obj -> (long) ((byte[]) obj).length);
        sizeGettersMap.put(char[].class.getCanonicalName(), obj -> (long) ((char[]) obj).length);
        sizeGettersMap.put(String.class.getCanonicalName(), obj -> (long) ((String) obj).length());
        sizeGetters = Collections.unmodifiableMap(sizeGettersMap);
    }

    public AbstractDecoratedRLEExecutor(@NotNull final Executor executor, @NotNull final Logger logger) {
        // Every instance gets the same static maps, so adding a supported type means adding an
        // entry to all three tables.
        super(executor, inputCasters, outputCasters, sizeGetters, logger);
    }
}
