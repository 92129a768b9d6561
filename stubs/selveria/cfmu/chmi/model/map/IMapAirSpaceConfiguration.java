package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapAirSpaceConfiguration: only the members the map plug-in calls.
 */
public interface IMapAirSpaceConfiguration extends IMapObjectProxy {
}
