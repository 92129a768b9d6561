package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * Stand-in for the air-traffic host's IRouteTrackPortion: only the members the map plug-in calls.
 */
public interface IRouteTrackPortion {

    IUniqueIdentifier getIdFirstPoint();

    IUniqueIdentifier getIdLastPoint();

    ICdrDefinition[] getCdr();
}
