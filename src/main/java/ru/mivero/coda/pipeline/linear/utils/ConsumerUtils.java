/*
 * Picks one data type name that appears both in a given set and in a producer's output types,
 * failing with IncompatibleTypesException when they share none.
 */
package ru.mivero.coda.pipeline.linear.utils;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import ru.mivero.coda.pipeline.IncompatibleTypesException;
import ru.mivero.pipeline.Producer;

public final class ConsumerUtils {

    private ConsumerUtils() {
    }

    @NotNull
    public static String typesIntersection(@NotNull Set<String> typeNames, @NotNull Producer producer) {
        // The set is copied so the caller's set stays unchanged; with several common names, which
        // one is returned follows HashSet iteration order.
        final Set<String> s = new HashSet<>(typeNames);
        s.retainAll(producer.outputDataTypes());
        if (s.isEmpty()) throw new IncompatibleTypesException(producer);
        return s.iterator().next();
    }
}
