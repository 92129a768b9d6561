package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapRestriction: only the members the map plug-in calls.
 */
public interface IMapRestriction extends IMapObjectProxy {
}
