package selveria.cfmu.chmi.domain.env;

import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.chmi.EnumHelper;

/**
 * Stand-in for the air-traffic host's DataReleaseKindHelper: only the members the map plug-in calls.
 */
public final class DataReleaseKindHelper {
    private DataReleaseKindHelper() {
    }

    public static String getDescription(DataReleaseKind aValue) {
        return EnumHelper.getDescription(aValue);
    }
}
