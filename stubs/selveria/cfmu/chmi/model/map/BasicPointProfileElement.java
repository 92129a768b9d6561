package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * Stand-in for the air-traffic host's BasicPointProfileElement: only the members the map plug-in calls.
 */
public interface BasicPointProfileElement {
    Longitude getLon();

    Latitude getLat();

    int getPointProfileRouteType();

    IUniqueIdentifier getRouteId();
}
