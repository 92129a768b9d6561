package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapElementaryAirSpace: only the members the map plug-in calls.
 */
public interface IMapElementaryAirSpace extends IMapObjectProxy {
}
