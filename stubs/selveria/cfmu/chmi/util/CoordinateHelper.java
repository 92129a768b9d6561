package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

/**
 * Stand-in for the air-traffic host's CoordinateHelper: only the members the map plug-in calls.
 */
public final class CoordinateHelper {

    private CoordinateHelper() {
    }

    /** Degrees from seconds of arc. */
    public static double getDouble(long aSeconds) {
        return aSeconds / 3600.0;
    }

    public static Coordinate createCoordinate(long aLonSeconds, long aLatSeconds) {
        return new Coordinate(new Longitude(aLonSeconds), new Latitude(aLatSeconds));
    }
}
