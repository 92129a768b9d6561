/*
 * Maps each DummyType constant to a fixed display text and back, using one static map filled once
 * when the class loads; text-to-enum lookup scans the map entries, while name-to-enum lookup uses
 * the enum's own valueOf.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class convert DummyType to Description fields.
 */
public class DummyTypeHelper {

    /**
     * A TreeMap orders enum keys by declaration order, so fromDescription checks constants in that
     * order.
     */
    private static final Map<DummyType, String> descriptionTypeMap = new TreeMap<>();

    static {
        descriptionTypeMap.put(DummyType.SECTOR_CONFIGURATION, "Sector configuration");
        descriptionTypeMap.put(DummyType.OTS_EAST, "Organised Track System Eastbound Route");
        descriptionTypeMap.put(DummyType.OTS_WEST, "Organised Track System Westbound Route");
        descriptionTypeMap.put(DummyType.FRA_SIGNIFICANT_POINT, "FRA Point Routing");
    }


    /**
     * Convert enum to Description string
     */
    public static String getDescription(DummyType value) {
        return descriptionTypeMap.get(value);
    }

    /**
     * Convert description string to Enum
     */
    public static DummyType fromDescription(String description) {
        Iterator it = descriptionTypeMap.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry entry = (Map.Entry)it.next();
            if (entry.getValue().equals(description)){
               return (DummyType)entry.getKey();
            }
        }
        // Reached when no description equals the argument exactly, including a null argument.
        return null;
    }

    /**
     * Convert string to Enum
     */
    public static DummyType fromName(String name) {
         // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
         // for null.
         return DummyType.valueOf(name);
    }

}
