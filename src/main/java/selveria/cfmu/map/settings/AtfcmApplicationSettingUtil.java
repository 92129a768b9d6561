/*
 * Maps a ServerDestination to the name of the application-setting key under which filtered load or
 * delay IDs, for monitors or FMPs, are kept for that server. All four static methods follow one
 * pattern: the destination picks a prefix (atfm for TACT, then archive, predict, simulation) and
 * the method fixes the suffix. For example, PREDICT passed to the delay FMP method gives
 * predictFilteredDelayFmpIds.
 */
package selveria.cfmu.map.settings;

import selveria.cfmu.map.model.atfm.ServerDestination;

/**
 * Util for ATFM application setting keys:
 * 
 */
public class AtfcmApplicationSettingUtil {
    /**
     *
     * @param serverDestination
     * @return loadMonitorIdApplicationSettingKey
     */
    public static String getLoadMonitorIdApplicationSetting(ServerDestination serverDestination) {
        // A destination not covered by these four cases falls out of the switch and gets null. A
        // null argument throws NullPointerException as soon as it is switched on.
        switch (serverDestination) {
            case TACT:
                return "atfmFilteredLoadMonitorIds";
            case ARCHIVE:
                return "archiveFilteredLoadMonitorIds";
            case PREDICT:
                return "predictFilteredLoadMonitorIds";
            case SIMULATION:
                return "simulationFilteredLoadMonitorIds";
        }
        return null;
    }

    /**
     *
     * @param serverDestination
     * @return delayMonitorIdAppicationSettingKey
     */
    public static String getDelayMonitorIdApplicationSetting(ServerDestination serverDestination) {
        switch (serverDestination) {
            case TACT:
                return "atfmFilteredDelayMonitorIds";
            case ARCHIVE:
                return "archiveFilteredDelayMonitorIds";
            case PREDICT:
                return "predictFilteredDelayMonitorIds";
            case SIMULATION:
                return "simulationFilteredDelayMonitorIds";
        }
        return null;
    }

    /**
     *
     * @param serverDestination
     * @return loadFMPIdAppicationSettingKey
     */
    public static String getLoadFMPIdApplicationSetting(ServerDestination serverDestination) {
        // TACT again maps to the atfm prefix, not to a tact prefix, matching the other methods.
        switch (serverDestination) {
            case TACT:
                return "atfmFilteredLoadFmpIds";
            case ARCHIVE:
                return "archiveFilteredLoadFmpIds";
            case PREDICT:
                return "predictFilteredLoadFmpIds";
            case SIMULATION:
                return "simulationFilteredLoadFmpIds";
        }
        return null;
    }

    /**
     *
     * @param serverDestination
     * @return delayFMPIdAppicationSettingKey
     */
    public static String getDelayFMPIdApplicationSetting(ServerDestination serverDestination) {
        switch (serverDestination) {
            case TACT:
                return "atfmFilteredDelayFmpIds";
            case ARCHIVE:
                return "archiveFilteredDelayFmpIds";
            case PREDICT:
                return "predictFilteredDelayFmpIds";
            case SIMULATION:
                return "simulationFilteredDelayFmpIds";
        }
        // Callers must handle this null, which any destination other than TACT, ARCHIVE, PREDICT
        // or SIMULATION produces.
        return null;
    }
}
