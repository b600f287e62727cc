/*
 * Checks the run-length coder on short strings: encode and decode must mirror each other, decode
 * must stop short of a sequence cut off at a block end, and a lone marker must be rejected.
 */
package ru.mivero.coda.coders.rle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RLEAlgorithmsTest {
    private static final char MARKER = '\uFFFF';

    @Test
    void digitSymbolsCarryTheMarker() {
        // Example: aaa becomes 3a, five 1s become 51 plus the marker, the single b stays bare, and
        // the lone 7 takes only its marker; the Result count is the number of characters consumed.
        final String code = "3a" + "51" + MARKER + "b" + "7" + MARKER;
        assertEquals(new RLEAlgorithms.Result(code, 10), RLEAlgorithms.encode("aaa11111b7"));
        assertEquals(new RLEAlgorithms.Result("aaa11111b7", code.length()), RLEAlgorithms.decode(code));
    }

    /**
     * A block that ends inside a count or before a digit's marker is left for the next block.
     */
    @Test
    void decodeStopsBeforeAnUnfinishedSequence() {
        assertEquals(new RLEAlgorithms.Result("aa", 2), RLEAlgorithms.decode("2a12"));
        assertEquals(new RLEAlgorithms.Result("b", 1), RLEAlgorithms.decode("b5"));
    }

    @Test
    void markerWithoutDigitIsWrongCode() {
        assertThrows(RLEAlgorithms.WrongRLECodeFormatException.class, () -> RLEAlgorithms.decode("2a" + MARKER));
    }
}
