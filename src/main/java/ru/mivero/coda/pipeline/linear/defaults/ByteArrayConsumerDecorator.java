/*
 * Converts any of several upstream data types into a byte array for the next stage. casters maps
 * each accepted input type name to its conversion; its keys become the input types, while the
 * output type is byte[].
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

public class ByteArrayConsumerDecorator extends AbstractByteArrayExecutorDecorator {
    @NotNull private final Map<String, Function<Object, byte[]>> casters;

    public ByteArrayConsumerDecorator(@NotNull final Map<String, Function<Object, byte[]>> casters, @NotNull final Logger logger) {
        super(casters.keySet(), DEFAULT_TYPE, logger);
        this.casters = casters;
    }

    @Override
    public long loadDataFrom(@NotNull final Producer producer) {
        try {
            final Object in = inDataAccessor().get();
            final byte[] out = casters.get(inputTypeName()).apply(in);
            setOut(out, out.length);

            // This decorator passes itself downstream, so the next stage reads the converted array
            // and its length; the count that stage reports is returned as this stage's count.
            return Optional.ofNullable(consumer()).orElseThrow(UnsupportedTopologyException::new).loadDataFrom(this);
        } catch (ClassCastException e) {
            logger().log(Level.SEVERE, "Unexpected data type from " + producer.getClass().getCanonicalName(), e);
            setStatus(Status.EXECUTOR_ERROR);
        } catch (UnsupportedTopologyException e) {
            logger().log(Level.SEVERE, "No consumer provided", e);
            setStatus(Status.EXECUTOR_ERROR);
        }
        // Both failure paths end here: zero is returned and the status is EXECUTOR_ERROR for the
        // caller to check.
        return 0;
    }
}
