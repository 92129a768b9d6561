package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

/**
 * Stand-in for the air-traffic host's IGeoPointProfileElement: only the members the map plug-in calls.
 */
public interface IGeoPointProfileElement extends IPointProfileElement {
    int getGeoPointType();

    Longitude getLon();

    Latitude getLat();

    Coordinate getCoordinate();
}
