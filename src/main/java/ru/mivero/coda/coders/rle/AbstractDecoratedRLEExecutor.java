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
 * Supplies DecoratedExecutor with converters keyed by canonical type name. The same three names
 * must be present in all three maps.
 */
public abstract class AbstractDecoratedRLEExecutor extends DecoratedExecutor {
    @NotNull
    private static final Map<String, Function<Object, byte[]>> inputCasters;

    @NotNull
    private static final Map<String, Function<byte[], Object>> outputCasters;

    @NotNull
    private static final Map<String, Function<Object, Long>> sizeGetters;

    static {
        final Map<String, Function<Object, byte[]>> casters = new HashMap<>();
        casters.put(
                byte[].class.getCanonicalName(),
                (Function<Object, byte[]>) obj -> (byte[]) obj
        );
        // char[] and String input are turned into UTF-16BE bytes to match
        // AbstractRLEExecutor.CHARSET. For example, "ab" becomes 4 bytes. A failed conversion
        // (empty Optional) surfaces as ClassCastException.
        casters.put(
                char[].class.getCanonicalName(),
                (Function<Object, byte[]>) obj -> Converters.byteArray((char[]) obj, "UTF-16BE").orElseThrow(ClassCastException::new)
        );
        casters.put(
                String.class.getCanonicalName(),
                (Function<Object, byte[]>) obj -> Converters.byteArray(((String) obj).toCharArray(), "UTF-16BE").orElseThrow(ClassCastException::new)
        );
        inputCasters = Collections.unmodifiableMap(casters);
        final Map<String, Function<byte[], Object>> casters2 = new HashMap<>();
        // byte[] output is handed on as is, without a copy.
        casters2.put(
                byte[].class.getCanonicalName(),
                (Function<byte[], Object>) obj -> obj
        );
        casters2.put(
                char[].class.getCanonicalName(),
                (Function<byte[], Object>) obj -> Converters.charArray(obj, "UTF-16BE").orElseThrow(ClassCastException::new)
        );
        casters2.put(
                String.class.getCanonicalName(),
                (Function<byte[], Object>) obj -> String.valueOf(Converters.charArray(obj, "UTF-16BE").orElseThrow(ClassCastException::new)));
        outputCasters = Collections.unmodifiableMap(casters2);

        final Map<String, Function<Object, Long>> sizeGettersMap = new HashMap<>();
        // Sizes count elements of each type's own form. A 3-char String reports 3, although its
        // byte form is 6 bytes.
        sizeGettersMap.put(byte[].class.getCanonicalName(), (Function<Object, Long>) obj -> (long) ((byte[]) obj).length);
        sizeGettersMap.put(char[].class.getCanonicalName(), (Function<Object, Long>) obj -> (long) ((char[]) obj).length);
        sizeGettersMap.put(String.class.getCanonicalName(), (Function<Object, Long>) obj -> (long) ((String) obj).length());
        sizeGetters = Collections.unmodifiableMap(sizeGettersMap);
    }

    public AbstractDecoratedRLEExecutor(@NotNull final Executor executor, @NotNull final Logger logger) {
        super(executor, inputCasters, outputCasters, sizeGetters, logger);
    }
}
