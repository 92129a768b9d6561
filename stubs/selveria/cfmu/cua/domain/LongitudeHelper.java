package selveria.cfmu.cua.domain;

import java.text.ParseException;

/**
 * Stand-in for the air-traffic host's LongitudeHelper: only the members the map plug-in calls.
 */
public final class LongitudeHelper {

    private LongitudeHelper() {
    }

    /** Parses dddmmssE or dddmmssW; east is positive. */
    public static Longitude parse(String aText) throws ParseException {
        return new Longitude(CoordinateTextParser.parseSeconds(aText, 3, 'E', 'W'));
    }
}
