package com.luciad.format;

import com.luciad.internal.view.grid.GeorefText;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;
import com.luciad.view.map.GeoRefCoder;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <p>The <code>TLcyGeorefFormat</code> class is a
 * {@link ObjectFormatter} implementation capable of formatting/parsing for formats specified by a pattern.</p>
 * <p><br>In order to specify a GeoRef format, a format String should be provided, containing any of the following symbols:
 * <p><br>
 * <table class="formula">
 * <tr>
 * <th>Symbol</th>
 * <th>Location</th>
 * </tr>
 * <tr>
 * <td>D</td>
 * <td>Grid zone longitude designator (two uppercase letters)</td>
 * </tr>
 * <tr>
 * <td>d</td>
 * <td>Grid zone latitude designator (two uppercase letters)</td>
 * </tr>
 * <tr>
 * <td>X digits</td>
 * <td>Easting measured within a grid zone</td>
 * </tr>
 * <tr>
 * <td>Y digits</td>
 * <td>Northing measured within a grid zone</td>
 * </tr>
 * </table>
 * </p>
 * <p>Any other character in the pattern is written and expected literally.</p>
 */
public class GeorefFormat extends Format implements ILcdFormatter, ObjectParser {

    // The number of digits to create the zeros String
    private static final String ZEROS = "000000";

    /**
     * Pattern symbols are D and d for the two-letter zones, and X and Y, each followed by one
     * digit giving its digit count. Other characters are literals.
     */
    private final String pattern;

    /**
     * Create + return a default <code>GeorefFormat</code>. It uses no separators and two digits for eastings and northings.
     *
     * @return a default <code>GeorefFormat</code>
     */
    public static GeorefFormat createDefault() {
        // Gives the pattern "DdX2Y2": no separators and two digits per coordinate.
        return create('\0', '\0', 0);
    }

    /**
     * Create + return a configurable <code>GeorefFormat</code>
     *
     * @param aZoneSeparator     The zone separator. '\0' if there is no zone separator.
     * @param aCoordinateSeparator  The coordinate separator. '\0' if there is no coordinate separator.
     * @param aDigits The number of digits, in [0, 4], added to the two digits used for eastings and northings.
     * @return a new <code>GeorefFormat</code> instance
     */
    public static GeorefFormat create(char aZoneSeparator, char aCoordinateSeparator, int aDigits) {
        return fromPattern(buildPattern(aZoneSeparator, aCoordinateSeparator, aDigits));
    }

    /**
     * @param aFormat The format to be used for formatting and parsing. In order to specify a <code>GeorefFormat</code>
     *                format, a format String should be provided, containing any of the following symbols:
     *                <ul>
     *                <li><b>D</b> - Grid zone longitude designator</li>
     *                <li><b>d</b> - Grid zone latitude designator</li>
     *                <li><b>Xn</b> - Easting measured within a grid zone, with n digits</li>
     *                <li><b>Yn</b> - Northing measured within a grid zone, with n digits</li>
     *                </ul>
     *                The <i>D</i> and <i>d</i> characters are required.
     */
    public static GeorefFormat fromPattern(String aFormat) {
        if (!aFormat.contains("D")) {
            throw new IllegalArgumentException("Georef format String should contain 'D'");
        }
        if (!aFormat.contains("d")) {
            throw new IllegalArgumentException("Georef format String should contain 'd'");
        }
        GeorefText.validatePattern(aFormat, false);
        return new GeorefFormat(aFormat);
    }

    // Returns a valid pattern for a GeorefFormat.
    // Does some validation on given parameters as well.
    // For usage, see createDefault() and create(char, char, int)
    private static String buildPattern(char aZoneSeparator, char aCoordinateSeparator, int aDigits) {
        // '\0' means no separator and passes these checks. A letter or digit could be read as a
        // zone letter, a pattern symbol or a coordinate digit.
        if (Character.isDigit(aZoneSeparator) || Character.isLetter(aZoneSeparator)) {
            throw new IllegalArgumentException("Zone separator '" + aZoneSeparator + "' should not be a digit or letter.");
        }
        if (Character.isDigit(aCoordinateSeparator) || Character.isLetter(aCoordinateSeparator)) {
            throw new IllegalArgumentException("Coordinate separator '" + aCoordinateSeparator + "' should not be a digit or letter.");
        }
        // Keeping aDigits in [0, 4] makes each count 2 to 6, a single digit as parseObject expects
        // after X and Y.
        if (aDigits < 0 || aDigits > 4) {
            throw new IllegalArgumentException("Number of digits should lie in the [0, 4] interval, but is " + aDigits);
        }

        StringBuilder lBuilder = new StringBuilder();

        // For example, create('-', ' ', 2) builds "D-d X4 Y4".
        lBuilder.append("D");
        if (aZoneSeparator != '\0') {
            lBuilder.append(aZoneSeparator);
        }
        lBuilder.append("d");
        if (aCoordinateSeparator != '\0') {
            lBuilder.append(aCoordinateSeparator);
        }
        lBuilder.append("X");
        lBuilder.append(aDigits + 2);
        if (aCoordinateSeparator != '\0') {
            lBuilder.append(aCoordinateSeparator);
        }
        lBuilder.append("Y");
        lBuilder.append(aDigits + 2);

        return lBuilder.toString();
    }

    // Private constructor, to be used by the factory method
    private GeorefFormat(String aFormat) {
        pattern = aFormat;
    }

    /**
     * Return the pattern used by this format
     */
    public String getPattern() {
        return pattern;
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aPosition) {
        if (aObject instanceof ILcdPoint) {
            appendPoint((ILcdPoint) aObject, aStringBuffer);
            return aStringBuffer;
        } else {
            throw new IllegalArgumentException("TLcyGeorefFormat: format: object[" + aObject + "] is not a ILcdPoint");
        }
    }

    private void appendPoint(ILcdPoint aPoint2, StringBuffer aStringBuffer) {
        // The number of digits appears in the X and Y format strings, so let's use the maximum possible number (4)
        String lGeoref = GeoRefCoder.formatGeoRef(aPoint2.getX(), aPoint2.getY(), 4);
        aStringBuffer.append(GeorefText.applyPattern(pattern, lGeoref));
    }

    @Override
    public Object parseObject(String aSource, ParsePosition pos) {
        // A start position outside the source records the error at that position and returns null.
        if (pos.getIndex() < 0 || pos.getIndex() >= aSource.length()) {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }

        int lPatternIdx = 0;

        // The separate pieces of the decoded GeoRef
        String lLongZone = null;
        String lLatZone = null;
        String lEastings = null;
        String lNorthings = null;

        // Parse the georef String, according to the format
        while (lPatternIdx < pattern.length()) {
            // The pattern drives the loop. Each symbol consumes a fixed number of source
            // characters and advances pos.
            char currentPatternChar = pattern.charAt(lPatternIdx);
            if (currentPatternChar == GeorefText.LONGITUDE_ZONE) {
                // Both zone letters must be present and upper case. The error index points at the
                // first offending character, or at the source end if the source is too short.
                if (pos.getIndex() + 2 > aSource.length()) {
                    pos.setErrorIndex(aSource.length());
                    break;
                }
                lLongZone = aSource.substring(pos.getIndex(), pos.getIndex() + 2);
                if (!Character.isUpperCase(lLongZone.charAt(0))) {
                    pos.setErrorIndex(pos.getIndex());
                    break;
                }
                if (!Character.isUpperCase(lLongZone.charAt(1))) {
                    pos.setErrorIndex(pos.getIndex() + 1);
                    break;
                }
                lPatternIdx++;
                pos.setIndex(pos.getIndex() + 2);
            } else if (currentPatternChar == GeorefText.LATITUDE_ZONE) {
                if (pos.getIndex() + 2 > aSource.length()) {
                    pos.setErrorIndex(aSource.length());
                    break;
                }
                lLatZone = aSource.substring(pos.getIndex(), pos.getIndex() + 2);
                if (!Character.isUpperCase(lLatZone.charAt(0))) {
                    pos.setErrorIndex(pos.getIndex());
                    break;
                }
                if (!Character.isUpperCase(lLatZone.charAt(1))) {
                    pos.setErrorIndex(pos.getIndex() + 1);
                    break;
                }
                lPatternIdx++;
                pos.setIndex(pos.getIndex() + 2);
            } else if (currentPatternChar == GeorefText.EASTING) {
                // The single character after X is the digit count, so "X4" reads four source
                // characters.
                int lEastingDigits = Integer.parseInt(pattern.substring(lPatternIdx + 1, lPatternIdx + 2));
                if (pos.getIndex() + lEastingDigits > aSource.length()) {
                    pos.setErrorIndex(aSource.length());
                    break;
                }
                lEastings = aSource.substring(pos.getIndex(), pos.getIndex() + lEastingDigits);
                boolean lAllDigits = true;
                int lPos;
                for (lPos = 0; lPos < lEastings.length(); lPos++) {
                    if (!Character.isDigit(lEastings.charAt(lPos))) {
                        lAllDigits = false;
                    }
                }
                if (!lAllDigits) {
                    // lPos equals the field length after the loop, so the error index lands just
                    // past the field.
                    pos.setErrorIndex(pos.getIndex() + lPos);
                    break;
                }
                // Eastings are right-padded to six digits, so "12" with X2 becomes "120000".
                if (lEastingDigits < 6) {
                    lEastings = lEastings + ZEROS.substring(0, 6 - lEastingDigits);
                }
                lPatternIdx += 2;
                pos.setIndex(pos.getIndex() + lEastingDigits);
            } else if (currentPatternChar == GeorefText.NORTHING) {
                // Northings follow the same rules as eastings.
                int lNorthingDigits = Integer.parseInt(pattern.substring(lPatternIdx + 1, lPatternIdx + 2));
                if (pos.getIndex() + lNorthingDigits > aSource.length()) {
                    pos.setErrorIndex(aSource.length());
                    break;
                }
                lNorthings = aSource.substring(pos.getIndex(), pos.getIndex() + lNorthingDigits);
                boolean lAllDigits = true;
                int lPos;
                for (lPos = 0; lPos < lNorthings.length(); lPos++) {
                    if (!Character.isDigit(lNorthings.charAt(lPos))) {
                        lAllDigits = false;
                    }
                }
                if (!lAllDigits) {
                    pos.setErrorIndex(pos.getIndex() + lPos);
                    break;
                }
                if (lNorthingDigits < 6) {
                    lNorthings = lNorthings + ZEROS.substring(0, 6 - lNorthingDigits);
                }
                lPatternIdx += 2;
                pos.setIndex(pos.getIndex() + lNorthingDigits);
            } else {
                // Literal characters must match exactly, and a mismatch records the error at that
                // source position.
                if (pos.getIndex() < aSource.length()) {
                    char srcChar = aSource.charAt(pos.getIndex());
                    if (srcChar != currentPatternChar) {
                        pos.setErrorIndex(pos.getIndex());
                        break;
                    }
                    lPatternIdx++;
                    pos.setIndex(pos.getIndex() + 1);
                } else {
                    // The String may end before the pattern does; remaining literal characters are skipped
                    lPatternIdx++;
                }
            }
        }

        // Any error index other than -1 makes the parse fail, including one already present in the
        // given ParsePosition.
        if (pos.getErrorIndex() != -1) {
            return null;
        }

        // If eastings or northings are absent, default to an all zeros String
        if (lEastings == null) {
            lEastings = ZEROS;
        }
        if (lNorthings == null) {
            lNorthings = ZEROS;
        }

        // Now parse the final String, with correctness checks.
        String lGeoref = "" + lLongZone + lLatZone + lEastings + lNorthings;
        // fromPattern requires D and d, so both zones are set when no error was recorded. The
        // GeoRef text is the two zone pairs followed by six easting and six northing digits.
        try {
            return GeoRefCoder.parseGeoRef(lGeoref);
        } catch (ParseException ex) {
            // A GeoRef rejected by GeoRefCoder is reported at the position reached in the source.
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
    }

    @Override
    public Object parse(String aSource) throws IllegalArgumentException {
        // Parses from index 0 and turns any error into an IllegalArgumentException naming the
        // error index.
        ParsePosition pos = new ParsePosition(0);
        Object o = parseObject(aSource, pos);
        if (pos.getErrorIndex() != -1) {
            throw new IllegalArgumentException("Failed to parse georef String '" + aSource + "' at position " + pos.getErrorIndex());
        }

        return o;
    }
}
