/*
 * Handles leftover bytes between chunks: applyStash puts the previous leftover in front of a new
 * chunk, and storeStash keeps the tail a consumer did not take.
 */
package ru.mivero.coda.pipeline.linear.utils;

import org.jetbrains.annotations.NotNull;

public final class ProducerUtils {

    private ProducerUtils() {
    }

    public static byte[] applyStash(@NotNull byte[]stash, @NotNull byte[] result) {
        byte[] output = new byte[stash.length + result.length];
        System.arraycopy(stash,0, output, 0, stash.length);
        System.arraycopy(result,0, output, stash.length, result.length);
        return output;
    }

    public static byte[] storeStash(@NotNull byte[] output, long loaded) {
        assert loaded >= 0 && loaded <= output.length;
        // Example: a 10-byte output with 6 loaded gives a 4-byte stash holding output[6..9];
        // loaded equal to the length gives an empty stash.
        final byte[] stash = new byte[(int)(output.length - loaded)];
        System.arraycopy(output, (int)loaded, stash, 0, stash.length);
        return stash;
    }

}
