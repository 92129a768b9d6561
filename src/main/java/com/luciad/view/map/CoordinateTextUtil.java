package com.luciad.view.map;

import java.text.ParseException;

final class CoordinateTextUtil {

    private CoordinateTextUtil() {
    }

    /**
     * Parses a non-negative digit string and scales it with 10 ^ (7 - pNrOfComps),
     * so that e.g. "123" with 3 components becomes 1230000.
     * @param pCoord The digit string; an empty string is parsed as 0
     * @param pNrOfComps The number of components (or digits) in pCoord
     * @return the scaled coordinate, increased by 0.5
     */
    public static double parseCoordinate(String pCoord, int pNrOfComps) throws ParseException {
        // Integer.parseInt throws NumberFormatException, not ParseException, for non-digit text or
        // values beyond int range; a leading minus sign gets through here and is rejected below.
        double coord = (pCoord.length() == 0) ? 0 : Integer.parseInt(pCoord);

        if (coord < 0) {
            throw new ParseException("Negative values are not allowed, but got " + pCoord, 0);
        }

        // Counts of 7 or more, and non-positive counts, leave the value unscaled. For example "45"
        // with 2 components becomes 4500000 and then 4500000.5.
        if (pNrOfComps > 0 && pNrOfComps < 7) { // scaling by powers of 10 is easiest here.
            coord *= Math.pow(10, 7 - pNrOfComps);
        }

        // half a unit is added so that truncating the value later on gives back the parsed value.
        return coord + 0.5;
    }

    /**
     * Formats a reference String from the given zone, easting and northing.
     * Nothing but the zone is written when the number of components is 0.
     */
    public static String formatReference(String pGZD,
                                         double pE,
                                         double pN,
                                         int pNrOfComps,
                                         char pSep) {
        StringBuilder builder = new StringBuilder();
        builder.append(pGZD);
        if (pNrOfComps != 0) {
            // A separator of char 0 means no separator, so zone and digits are written back to
            // back.
            if (pSep != 0) {
                builder.append(pSep);
            }
            // The cast truncates, which undoes the 0.5 added by parseCoordinate.
            builder.append(formatComponent((int) pE, pNrOfComps, true));
            if (pSep != 0) {
                builder.append(pSep);
            }
            builder.append(formatComponent((int) pN, pNrOfComps, false));
        }

        return builder.toString();
    }


    /**
     * Formats the coordinate for the given number of components. The coordinate is padded to seven digits,
     * of which the first pNrOfComps are kept.
     * @param pCoord The coordinate
     * @param pNrOfComps The number of components to keep. If 0, an empty String is returned. If negative,
     * all seven digits are kept, minus a leading zero when pOnEasting is true
     * @param pOnEasting True if this coord is on the easting axis (for which a leading zero is dropped
     * when pNrOfComps is negative)
     * @return The formatted coordinate value as a String
     */
    private static String formatComponent(int pCoord, int pNrOfComps, boolean pOnEasting) {
        if (pNrOfComps == 0) {
            return "";
        } else {
            String result = String.valueOf(pCoord);

            if (pNrOfComps < 0) {
                result = padToSevenDigits(result);

                // to avoid a leading zero on the easting
                boolean finalHack = pOnEasting && result.charAt(0) == '0';

                return result.substring(finalHack ? 1 : 0, 7);

            } else {
                result = padToSevenDigits(result);

                // Counts above 7 throw StringIndexOutOfBoundsException.
                return result.substring(0, pNrOfComps);
            }
        }
    }

    /**
     * Adds zeroes at the beginning of a String, till the length is equal to 7. Lengths greater than 7
     * cause a StringIndexOutOfBoundsException.
     *
     * @param pCoordString The coordinate String. Should contain digits. May not be null (will give a NullPointerException)
     * @return The padded coordinate value as a String
     */
    private static String padToSevenDigits(String pCoordString) {
        // For example "42" becomes "0000042".
        return ("0000000").substring(0, 7 - pCoordString.length()) + pCoordString;
    }
}
