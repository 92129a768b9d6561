package selveria.cfmu.chmi.domain.env;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Stand-in for the air-traffic host's ReferenceLocationCategoryHelper: only the members the map plug-in calls.
 */
public final class ReferenceLocationCategoryHelper {
    private ReferenceLocationCategoryHelper() {
    }

    /** A: aerodrome, D: aerodrome set, G: geographic (airspace or point) reference location. */
    public static String getDescription(ReferenceLocationCategory aCategory) {
        switch (aCategory) {
        case A:
            return "Aerodrome";
        case D:
            return "Aerodrome set";
        case G:
            return "Geographic";
        default:
            return aCategory.name();
        }
    }
}
