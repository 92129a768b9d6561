package selveria.cfmu.cua.domain;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's Coordinate: only the members the map plug-in calls.
 */
public class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Latitude lat;
    private Longitude lon;

    public Coordinate() {
    }

    public Coordinate(Longitude aLon, Latitude aLat) {
        lon = aLon;
        lat = aLat;
    }

    public Latitude getLat() {
        return lat;
    }

    public void setLat(Latitude aLat) {
        lat = aLat;
    }

    public Longitude getLon() {
        return lon;
    }

    public void setLon(Longitude aLon) {
        lon = aLon;
    }
}
