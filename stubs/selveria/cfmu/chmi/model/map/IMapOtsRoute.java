package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapOtsRoute: only the members the map plug-in calls.
 */
public interface IMapOtsRoute extends IMapObjectProxy {
}
