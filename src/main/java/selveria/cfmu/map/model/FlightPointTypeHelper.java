package selveria.cfmu.map.model;

import java.util.Map;
import java.util.TreeMap;

public class FlightPointTypeHelper {

    /**
     * TreeMap keeps the entries in enum declaration order, so fromDescription checks them in that
     * order.
     */
    private static final Map<FlightPointType, String> descriptionTypeMap = new TreeMap<FlightPointType, String>();

    static {
        descriptionTypeMap.put(FlightPointType.TRANSITION, "Transition point");
        descriptionTypeMap.put(FlightPointType.DIRECT_SPLIT, "DCT split point");
        descriptionTypeMap.put(FlightPointType.VECTOR, "Vector point");
        descriptionTypeMap.put(FlightPointType.SYSTEM_GENERATED, "System generated point");
    }

    /**
     * Returns null for a null value or for a constant that has no entry.
     */
    public static String getDescription(FlightPointType value) {
        return descriptionTypeMap.get(value);
    }

    /**
     * Returns a FlightPointType with the given description.
     *
     * @param description the description of the FlightPointType.
     * @return The FlightPointType with the specified description; return <code>null</code> if not found
     */
    public static FlightPointType fromDescription(String description) {
        // Linear scan over four entries; matching is exact and case-sensitive.
        for (Map.Entry<FlightPointType, String> entry : descriptionTypeMap.entrySet()) {
            if (entry.getValue().equals(description)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns a FlightPointType with the given name.
     *
     * @param name the name of the FlightPointType.
     * @return The FlightPointType with the specified name.
     * @throws NullPointerException If name is null
     */
    public static FlightPointType fromName(String name) {
        // An unknown name throws IllegalArgumentException instead of returning null.
        return FlightPointType.valueOf(name);
    }
}
