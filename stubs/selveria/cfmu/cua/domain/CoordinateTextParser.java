package selveria.cfmu.cua.domain;

import java.text.ParseException;

/**
 * Stand-in for the air-traffic host's coordinate text parsing (shared by LatitudeHelper and LongitudeHelper): only the members the map plug-in calls.
 */
final class CoordinateTextParser {

    private CoordinateTextParser() {
    }

    static long parseSeconds(String aText, int aDegreeDigits, char aPositive, char aNegative) throws ParseException {
        String text = aText == null ? "" : aText.trim();
        if (text.length() != aDegreeDigits + 5) {
            throw new ParseException("Invalid coordinate [" + aText + "]", 0);
        }
        char hemisphere = Character.toUpperCase(text.charAt(text.length() - 1));
        if (hemisphere != aPositive && hemisphere != aNegative) {
            throw new ParseException("Invalid hemisphere in [" + aText + "]", text.length() - 1);
        }
        try {
            long degrees = Long.parseLong(text.substring(0, aDegreeDigits));
            long minutes = Long.parseLong(text.substring(aDegreeDigits, aDegreeDigits + 2));
            long seconds = Long.parseLong(text.substring(aDegreeDigits + 2, aDegreeDigits + 4));
            if (minutes >= 60 || seconds >= 60) {
                throw new ParseException("Invalid minutes or seconds in [" + aText + "]", aDegreeDigits);
            }
            long total = degrees * 3600 + minutes * 60 + seconds;
            return hemisphere == aPositive ? total : -total;
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid coordinate [" + aText + "]", 0);
        }
    }
}
