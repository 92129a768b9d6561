package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's SectorType: only the members the map plug-in calls.
 */
public enum SectorType {
    CS, ES
}
