package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's FlightLevelSeriesHelper: only the members the map plug-in calls.
 */
public final class FlightLevelSeriesHelper {

    private FlightLevelSeriesHelper() {
    }

    /**
     * The flight levels of a series, lowest first: E the even levels (20, 40, ... 400), O the odd
     * levels (10, 30, ... 410); BLANK and N have none.
     */
    public static int getFlightLevelCount(FlightLevelSeries aSeries) {
        switch (aSeries) {
        case E:
            return 20;
        case O:
            return 21;
        default:
            return 0;
        }
    }

    public static int getFlightLevel(FlightLevelSeries aSeries, int aIndex) {
        if (aIndex < 0 || aIndex >= getFlightLevelCount(aSeries)) {
            throw new IndexOutOfBoundsException("Level " + aIndex + " of series " + aSeries);
        }
        return aSeries == FlightLevelSeries.E ? 20 + 20 * aIndex : 10 + 20 * aIndex;
    }
}
