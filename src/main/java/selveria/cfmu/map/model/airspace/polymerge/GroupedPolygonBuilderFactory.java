/*
 * Creates a new grouped polygon builder on every call, choosing the implementation by a fixed
 * integer type code.
 */
package selveria.cfmu.map.model.airspace.polymerge;

import selveria.cfmu.map.model.airspace.polymerge.jts.JtsGroupedPolygonBuilder;
import selveria.cfmu.map.model.airspace.polymerge.lcd.TLcdGroupedPolygonBuilder;

/**
 * Creates a {@link GroupedPolygonBuilder} instance of the configured type.
 */
public class GroupedPolygonBuilderFactory {

    /**
     * Type code for the builder to create: 0 gives the Luciad-based builder, 1 the JTS-based one.
     */
    private static int TYPE = 1;

    public static GroupedPolygonBuilder createGroupedPolygonBuilder() {
        switch (TYPE) {
            case 0:
                return new TLcdGroupedPolygonBuilder();
            case 1:
                return new JtsGroupedPolygonBuilder();
            default:
                // Any other type code makes every creation attempt fail here.
                throw new IllegalArgumentException("The type [" + TYPE + "] is unknown, cannot create a PolygonBuilder");
        }
    }
}
