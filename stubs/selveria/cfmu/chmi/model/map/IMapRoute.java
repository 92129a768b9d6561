package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapRoute: only the members the map plug-in calls.
 */
public interface IMapRoute extends IMapObjectProxy {
}
