package selveria.cfmu.chmi.domain.env;

import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.chmi.EnumHelper;

/**
 * Stand-in for the air-traffic host's DataReleaseTypeHelper: only the members the map plug-in calls.
 */
public final class DataReleaseTypeHelper {
    private DataReleaseTypeHelper() {
    }

    public static String getDescription(DataReleaseType aValue) {
        return EnumHelper.getDescription(aValue);
    }
}
