/*
 * Converts byte arrays from upstream into one of several object types for the next stage. The
 * casters keys become the output types, and sizeGetters must cover the same keys so that each
 * converted object gets a size. The type name from outputTypeName selects both functions.
 */
package ru.mivero.coda.pipeline.linear.defaults;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.UnsupportedTopologyException;
import ru.mivero.pipeline.Producer;
import ru.mivero.pipeline.Status;
import ru.mivero.pipeline.logging.Logger;

public class ByteArrayProducerDecorator extends AbstractByteArrayExecutorDecorator {
    @NotNull
    private final Producer decorated;
    @NotNull
    private final Map<String, Function<byte[], Object>> casters;
    @NotNull
    private final Map<String, Function<Object, Long>> sizeGetters;

    public ByteArrayProducerDecorator(@NotNull final Producer decorated, @NotNull final Map<String, Function<byte[], Object>> casters,
                                      @NotNull final Map<String, Function<Object, Long>> sizeGetters, @NotNull final Logger logger) {
        super(DEFAULT_TYPE, casters.keySet(), logger);

        // Pairs each output type with a size function; this is checked only when assertions are
        // enabled.
        assert casters.keySet().equals(sizeGetters.keySet());

        this.decorated = decorated;
        this.casters = casters;
        this.sizeGetters = sizeGetters;
    }

    @Override
    public long loadDataFrom(@NotNull final Producer producer) {
        try {
            // Anything other than a byte array from upstream throws ClassCastException here and
            // takes the logged EXECUTOR_ERROR path.
            final byte[] in = (byte[]) inDataAccessor().get();
            final Object out = casters.get(outputTypeName()).apply(in);
            setOut(out, sizeGetters.get(outputTypeName()).apply(out));

            // The wrapped producer, not this decorator, is passed downstream as the argument,
            // while the converted object and its size sit in this decorator's accessor.
            return Optional.ofNullable(consumer()).orElseThrow(UnsupportedTopologyException::new).loadDataFrom(decorated);
        } catch (ClassCastException e) {
            logger().log(Level.SEVERE, "Unexpected data type from " + producer.getClass().getCanonicalName(), e);
            setStatus(Status.EXECUTOR_ERROR);
        } catch (UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, "No consumer provided", e);
            setStatus(Status.EXECUTOR_ERROR);
        }
        return 0;
    }
}
