package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's RestrictionRoutingElementType: only the members the map plug-in calls.
 */
public enum RestrictionRoutingElementType {
    AIRSPACE, DCT_SEGMENT, RTPORTION_IDRELEVANT, RTPORTION_POINTLIST, SIGNIFICANT_POINT, TERMINAL_PROCEDURE
}
