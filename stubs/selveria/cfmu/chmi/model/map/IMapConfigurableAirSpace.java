package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapConfigurableAirSpace: only the members the map plug-in calls.
 */
public interface IMapConfigurableAirSpace extends IMapObjectProxy {
}
