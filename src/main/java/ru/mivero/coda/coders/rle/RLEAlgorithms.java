/*
 * Run-length encodes and decodes strings: encode writes each run of equal characters as an
 * optional decimal count followed by the character, and decode reverses this. A digit symbol would
 * merge with its count, so encode follows every digit symbol with a marker character, and decode
 * uses that marker to split the last digit off as the symbol. Both use count to measure runs, and
 * both return a Result pairing the output with how many input characters were consumed.
 */
package ru.mivero.coda.coders.rle;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class RLEAlgorithms {
    /**
     * The most characters of the faulty code that a WrongRLECodeFormatException message quotes.
     */
    private static final int CODE_MAX_LENGTH_EXCEPTION_MSG = 10;
    private static final char DIGIT_SYMBOL_MARKER = (char) -1;

    private RLEAlgorithms() {
    }

    public static Result encode(@NotNull String text) {
        StringBuilder code = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            final char symbol = text.charAt(pos);
            // Length of the run starting at pos, which is at least 1 because the symbol itself
            // matches.
            int repeatTimes = count(text, pos, (Character s) -> s == symbol);
            // Runs of one are written without a count, so "aab" encodes to "2ab".
            if (repeatTimes > 1) {
                code.append(repeatTimes);
            }
            code.append(symbol);

            if (Character.isDigit(symbol)) {
                code.append(DIGIT_SYMBOL_MARKER);
            }

            pos += repeatTimes;
        }

        // pos ends equal to text.length(), so the whole input counts as processed.
        return new Result(code.toString(), pos);
    }

    public static Result decode(String code) {
        StringBuilder text = new StringBuilder();
        int pos = 0;
        while (pos < code.length()) {
            int counterLength = count(code, pos, Character::isDigit);
            int posAfterCounter = pos + counterLength;

            // Trailing digits with nothing after them are left undecoded and pos stays at their
            // start, so decoding "ab3" gives "ab" with 2 characters processed.
            if (posAfterCounter >= code.length()) {
                break;
            }

            // The marker means the last digit of the counted run is the symbol itself and not part
            // of the count.
            if (code.charAt(posAfterCounter) == DIGIT_SYMBOL_MARKER) {
                pos += decodeDigit(code, pos, posAfterCounter, text);
            } else {
                pos += decodeSymbol(code, pos, posAfterCounter, text);
            }
        }

        return new Result(text.toString(), pos);
    }

    private static int decodeDigit(@NotNull String code, int posRepeatTimes, int posDigitSymbol, @NotNull StringBuilder sb) {
        assert posDigitSymbol >= posRepeatTimes;
        assert code.charAt(posDigitSymbol) == DIGIT_SYMBOL_MARKER;

        // A marker with no digit before it has no symbol to repeat.
        if (posRepeatTimes == posDigitSymbol) {
            throw new WrongRLECodeFormatException(code.substring(posRepeatTimes,
                    Math.min(posRepeatTimes + CODE_MAX_LENGTH_EXCEPTION_MSG, code.length())));
        }

        char symbol = code.charAt(posDigitSymbol - 1);
        if (posRepeatTimes + 1 == posDigitSymbol) {
            // repeat = 1 ; if substring(posRepeatTimes, posDigitSymbol) not contain any digits
            sb.append(symbol);
        } else {
            // All digits but the last form the count: "21" plus the marker gives times 2 and
            // symbol '1', which decodes to "11".
            int times = Integer.parseInt(code.substring(posRepeatTimes, posDigitSymbol - 1));
            appendN(sb, symbol, times);
        }

        // The consumed length includes the marker.
        return posDigitSymbol + 1 - posRepeatTimes;
    }

    private static int decodeSymbol(@NotNull String code, int posRepeatTimes, int posSymbol, @NotNull StringBuilder sb) {
        assert posSymbol >= posRepeatTimes;

        if (posSymbol == posRepeatTimes) {
            sb.append(code.charAt(posSymbol));
        } else {
            // A count too large for an int makes parseInt throw NumberFormatException.
            int times = Integer.parseInt(code.substring(posRepeatTimes, posSymbol));
            appendN(sb, code.charAt(posSymbol), times);
        }
        return posSymbol + 1 - posRepeatTimes;
    }

    /**
     * Number of consecutive characters from pos that satisfy p; it is 0 if the first one fails or
     * pos is at the end.
     */
    private static int count(@NotNull String s, int pos, @NotNull Predicate<Character> p) {
        int posEndRepeat = pos;
        while (posEndRepeat < s.length() && p.test(s.charAt(posEndRepeat))) {
            posEndRepeat++;
        }

        return posEndRepeat - pos;
    }

    private static void appendN(@NotNull StringBuilder sb, char symbol, int n) {
        for (int i = 0; i < n; i++) {
            sb.append(symbol);
        }
    }

    public static final class WrongRLECodeFormatException extends RuntimeException {
        public WrongRLECodeFormatException(@NotNull String codeWithError) {
            super("Code with error: " + codeWithError);
        }
    }

    /**
     * Output string plus how many input characters produced it; equals and hashCode use both
     * fields.
     */
    public static final class Result {
        @NotNull
        private final String result;
        private final long lengthInputProcessed;

        public Result(@NotNull String result, long lengthInputProcessed) {
            this.result = result;
            this.lengthInputProcessed = lengthInputProcessed;
        }

        @NotNull
        public String result() {
            return result;
        }

        public long lengthInputProcessed() {
            assert lengthInputProcessed >= 0;
            return lengthInputProcessed;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Result result1 = (Result) o;

            if (lengthInputProcessed != result1.lengthInputProcessed) {
                return false;
            }
            return result.equals(result1.result);
        }

        @Override
        public int hashCode() {
            int result1 = result.hashCode();
            result1 = 31 * result1 + (int) (lengthInputProcessed ^ (lengthInputProcessed >>> 32));
            return result1;
        }
    }
}
