package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's UnitType: only the members the map plug-in calls.
 */
public enum UnitType {
    ACC, APP, TWR, OTHER
}
