package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's LocationElementType: only the members the map plug-in calls.
 */
public enum LocationElementType {
    AERODROME, AIRSPACE, AIRSPACE_BORDER, DCT_SEGMENT, RTPORTION_IDRELEVANT, RTPORTION_POINTLIST, SET_OF_AERODROME, SID_STAR, SIGNIFICANT_POINT
}
