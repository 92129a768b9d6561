package selveria.cfmu.map.model;

/**
 * Flight point type.
 */
public enum FlightPointType {

    /**
     * Flight point type indicating transition point.
     */
    TRANSITION,

    /**
     * Flight point type indicating the point in which dct has started or will start.
     */
    DIRECT_SPLIT,

    /**
     * Flight point type indicating the vector point.
     */
    VECTOR,

    /**
     * Flight point type indicating a system generated point.
     */
    SYSTEM_GENERATED

}
