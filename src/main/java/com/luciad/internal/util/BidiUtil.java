package com.luciad.internal.util;

import java.text.Bidi;

public final class BidiUtil {

    /**
     * Prepares the string for horizontal visualization to the user.
     * <p/>
     * This method
     * - If leftToRight, returns the string as it
     * - Otherwise:
     * -- Detects the different RTL sequences
     * -- Reverses the characters of each RTL sequence
     * -- Concatenates the reversed RTL sequences and the characters outside the RTL sequences in visual order
     *
     * @param aStr The string to process
     * @return The new string
     */
    public static String toVisualOrder(String aStr) {
        // Null and empty strings are returned unchanged.
        if (aStr == null || aStr.length() == 0) {
            return aStr;
        }

        boolean leftToRight;
        // The base direction follows the first strong character, or is left-to-right if there is
        // none.
        Bidi bidi = new Bidi(aStr, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

        leftToRight = bidi.isLeftToRight();
        if (!leftToRight) {

            // Reorder the runs into visual order
            int runCount = bidi.getRunCount();
            byte[] levels = new byte[runCount];
            Integer[] runs = new Integer[runCount];

            for (int i = 0; i < runCount; i++) {
                levels[i] = (byte) bidi.getRunLevel(i);
                runs[i] = i;
            }
            // Permutes only runs into display order. levels stays in logical order, so it is
            // indexed by idx below.
            Bidi.reorderVisually(levels, 0, runs, 0, runCount);

            StringBuilder result = new StringBuilder();

            for (int i = 0; i < runCount; i++) {

                int idx = runs[i];

                int start = bidi.getRunStart(idx);
                int end = bidi.getRunLimit(idx);
                int level = levels[idx];

                if ((level & 1) != 0) {
                    // Odd level: right-to-left run, append its characters reversed
                    for (int j = end - 1; j >= start; j--) {
                        result.append(aStr.charAt(j));
                    }


                } else {
                    result.append(aStr, start, end);
                }
            }
            return result.toString();
        } else {
            return aStr;
        }
    }
}
