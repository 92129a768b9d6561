package selveria.cfmu.cua.domain.env.ccams;

/**
 * Stand-in for the air-traffic host's SsrCodeUsage: only the members the map plug-in calls.
 */
public enum SsrCodeUsage {
    ASSIGNED, RESERVED, EXCLUDED
}
