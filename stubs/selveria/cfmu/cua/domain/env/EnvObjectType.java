package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's EnvObjectType: only the members the map plug-in calls.
 */
public enum EnvObjectType {
    AERODROME, AIRBLOCK, AIRSPACE, FLIGHT, LATLONPOINT, POINT, RESTRICTION, ROUTE, SETOFAERODROME, TRAFFICVOLUME, UNIT
}
