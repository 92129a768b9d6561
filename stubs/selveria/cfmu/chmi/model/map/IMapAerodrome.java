package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapAerodrome: only the members the map plug-in calls.
 */
public interface IMapAerodrome extends IMapObjectProxy {
}
