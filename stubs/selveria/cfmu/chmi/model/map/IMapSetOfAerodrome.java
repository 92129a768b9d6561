package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IMapSetOfAerodrome: only the members the map plug-in calls.
 */
public interface IMapSetOfAerodrome extends IMapObjectProxy {
}
