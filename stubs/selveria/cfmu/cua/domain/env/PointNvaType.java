package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's PointNvaType: only the members the map plug-in calls.
 */
public enum PointNvaType {
    DF, DME, ILS, ILS_DME, LOC, LOC_DME, MKR, MLS, MLS_DME, NDB, NDB_DME, NDB_MKR, OTHER, SDF, TACAN, TLS, VOR, VORTAC, VOR_DME
}
