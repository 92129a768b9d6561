package selveria.cfmu.chmi.access;

/**
 * Stand-in for the air-traffic host's access rights of the ATFCM application: only the members the map plug-in calls.
 */
public class AtfcmAccessManager {
    private final Profile profile;

    public AtfcmAccessManager(Profile aProfile) {
        profile = aProfile;
    }

    public boolean hasAccessTo_atfcm_EnvCapTv() {
        return profile.hasRight("atfcm.EnvCapTv");
    }

    public boolean hasAccessTo_atfcm_EnvTvAct() {
        return profile.hasRight("atfcm.EnvTvAct");
    }

    public boolean hasAccessTo_atfcm_FltLstRg() {
        return profile.hasRight("atfcm.FltLstRg");
    }

    public boolean hasAccessTo_atfcm_FltLstTv() {
        return profile.hasRight("atfcm.FltLstTv");
    }

    public boolean hasAccessTo_atfcm_MeaRrtFmp() {
        return profile.hasRight("atfcm.MeaRrtFmp");
    }

    public boolean hasAccessTo_atfcm_TrfCntEntry() {
        return profile.hasRight("atfcm.TrfCntEntry");
    }

    public boolean hasAccessTo_atfcm_TrfCntTv() {
        return profile.hasRight("atfcm.TrfCntTv");
    }

    public boolean hasAccessTo_atfcm_TrfDelRg() {
        return profile.hasRight("atfcm.TrfDelRg");
    }

    public boolean hasAccessTo_atfcm_TrfFwcTv() {
        return profile.hasRight("atfcm.TrfFwcTv");
    }

    public boolean hasAccessTo_atfcm_ViewMeaEditorRegulation() {
        return profile.hasRight("atfcm.ViewMeaEditorRegulation");
    }
}
