package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUnique;

/**
 * Stand-in for the air-traffic host's IMapObjectProxy: only the members the map plug-in calls.
 */
public interface IMapObjectProxy extends IUnique {
}
