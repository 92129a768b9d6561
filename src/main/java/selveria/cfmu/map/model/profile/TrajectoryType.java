/*
 * Lists the nine kinds of trajectory the map can plot, each with a numeric code and display text,
 * all under the FLIGHT environment object type.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * TrajectoryType
 */
public enum TrajectoryType {

    /**
     * Each numeric value currently equals the constant's ordinal (0 to 8). Inserting or reordering
     * constants would break that match.
     */
    ESTIMATED(0, "Estimated flight"),
    CALCULATED(1, "Calculated flight"),
    ACTUAL(2, "Actual flight"),
    PROPOSED(3,"Proposed flight"),
    ALTERNATE_ROUTE(4,"Alternate route"),
    ROUTE_CATALOG(5,"Route Catalog"),
    LATEST(6,"Latest"),
    AO_ESTIMATED(7,"AO Estimated flight"),
    NM_ESTIMATED(8,"NM Estimated flight");
    
    
    /**
     * Returns the parent object type of all trajectory types.
     */
    public static EnvObjectType getParentEnum() {
        // The same parent type for every constant.
        return EnvObjectType.FLIGHT;
    }

    private int value;
    private String description;

    /**
     * Constructor.
     *
     * @param value       enum value
     * @param description text describing enum.
     */
    private TrajectoryType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }
}
