package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's older (deprecated) object type enum: only the members the map plug-in calls.
 */
public enum EnvObjectType {
    AERODROME, AIRBLOCK, AIRSPACE, POINT, RESTRICTION, ROUTE, SETOFAERODROME, UNIT
}
