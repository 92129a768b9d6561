package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapSignificantPoint: only the members the map plug-in calls.
 */
public interface IMapSignificantPoint extends IMapObjectProxy {
}
