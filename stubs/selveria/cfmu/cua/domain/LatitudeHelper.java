package selveria.cfmu.cua.domain;

import java.text.ParseException;

/**
 * Stand-in for the air-traffic host's LatitudeHelper: only the members the map plug-in calls.
 */
public final class LatitudeHelper {

    private LatitudeHelper() {
    }

    /** Parses ddmmssN or ddmmssS; north is positive. */
    public static Latitude parse(String aText) throws ParseException {
        return new Latitude(CoordinateTextParser.parseSeconds(aText, 2, 'N', 'S'));
    }
}
