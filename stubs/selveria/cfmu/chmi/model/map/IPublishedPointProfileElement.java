package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

/**
 * Stand-in for the air-traffic host's IPublishedPointProfileElement: only the members the map plug-in calls.
 */
public interface IPublishedPointProfileElement extends IPointProfileElement {
    IUniqueIdentifier getPointUId();

    Longitude getLon();

    Latitude getLat();
}
