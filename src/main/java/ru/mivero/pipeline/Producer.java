package ru.mivero.pipeline;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stage that hands data on: a consumer agrees a type name with it and reads through the accessor.
 */
public interface Producer {
    /**
     * Live view of the producer's current output.
     */
    interface DataAccessor {
        @Nullable
        Object get();

        long size();
    }

    @NotNull
    DataAccessor getAccessor(@NotNull String typeName);

    /**
     * Canonical names of the types this producer can give; byte[] unless a stage says otherwise.
     */
    @NotNull
    default Set<String> outputDataTypes() {
        return Collections.singleton(byte[].class.getCanonicalName());
    }
}
