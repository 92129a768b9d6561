package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapAirblock: only the members the map plug-in calls.
 */
public interface IMapAirblock extends IMapObjectProxy {
}
