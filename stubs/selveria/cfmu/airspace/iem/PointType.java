package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's PointType: only the members the map plug-in calls.
 */
public enum PointType {
    BDY, GEO, ICP, NVA, PWP, RAD, RFP, TER
}
