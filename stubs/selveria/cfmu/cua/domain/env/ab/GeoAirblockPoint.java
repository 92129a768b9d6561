package selveria.cfmu.cua.domain.env.ab;

import selveria.cfmu.cua.domain.Coordinate;

/**
 * Stand-in for the air-traffic host's airblock vertex given by its coordinate: only the members the map plug-in calls.
 */
public class GeoAirblockPoint extends AirblockPoint {
    private static final long serialVersionUID = 1L;

    private Coordinate coordinate;

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate aCoordinate) {
        coordinate = aCoordinate;
    }
}
