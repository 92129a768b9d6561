package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapComposedAirSpace: only the members the map plug-in calls.
 */
public interface IMapComposedAirSpace extends IMapObjectProxy {
}
