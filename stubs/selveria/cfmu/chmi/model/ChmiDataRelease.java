package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.process.ModelDataRelease;

/**
 * Stand-in for the air-traffic host's data release as the host presents it: only the members the map plug-in calls.
 */
public class ChmiDataRelease {

    private final DataRelease cuaDataRelease;
    private final ModelDataRelease mdr;
    private final DataReleaseKind kind;
    private final String minorDRId;

    /** aMinorDRId is the id of the minor release, null for a major release. */
    public ChmiDataRelease(DataRelease aCuaDataRelease, ModelDataRelease aMdr, DataReleaseKind aKind, String aMinorDRId) {
        cuaDataRelease = aCuaDataRelease;
        mdr = aMdr;
        kind = aKind;
        minorDRId = aMinorDRId;
    }

    public String getMinorDRId() {
        return minorDRId;
    }

    public DataRelease getCuaDataRelease() {
        return cuaDataRelease;
    }

    public ModelDataRelease getMdr() {
        return mdr;
    }

    public DataReleaseKind getKind() {
        return kind;
    }

    /** The AIRAC cycle number followed, for a minor release, by the minor release id. */
    public static String getDerivedAiracCycleNumber(ChmiDataRelease aRelease) {
        String airac = Integer.toString(aRelease.getMdr().getReleaseId().getAiracCycleNumber());
        return aRelease.getMinorDRId() == null ? airac : airac + "-" + aRelease.getMinorDRId();
    }
}
