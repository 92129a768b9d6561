package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's AirspaceType: only the members the map plug-in calls.
 */
public enum AirspaceType {
    AOI, AOP, AREA, AUA, AUAG, CDA, CLUSTER, COMPOSED_SECTOR, CRAS, CRSA, ELEMENTARY_SECTOR, ERAS, ERSA, FIR, FIR_N, FIR_P, IR, NAS, OTA, REGION, SECTOR, UIR, UIR_P
}
