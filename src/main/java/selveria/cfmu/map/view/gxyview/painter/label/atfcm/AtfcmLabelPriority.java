package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * Provides the priorities of the ATFCM labels depending on their state index.
 * A lower value means a higher priority.
 */
public class AtfcmLabelPriority {

    /**
     * Priorities range from 0 (highest) to 3 (lowest); unknown indices are logged and mapped to
     * the lowest.
     */
    private static final Logger LOG = new Logger(AtfcmLabelPriority.class);

    /**
     * Returns the label priority depending on the load state type and their index.
     *
     * @param stateIndex the load state index
     * @return the label priority
     */
    public static int getLoadLabelPriority(int stateIndex) {
        // Load has five states (0 to 4); -1 means no state and, like 0 and 1, gets the lowest
        // priority.
        switch (stateIndex) {
        default:
            if (LOG.isEnabledFor(LoggerLevel.FATAL)) {
                LOG.fail("[selveria.cfmu.map.view.painter.atfm.LabelPriorityProvider] Illegal load state index [" + stateIndex + "]");
            }
            return 3;
        case -1:
        case 0:
        case 1:
            return 3;
        case 2:
            return 2;
        case 3:
            return 1;
        case 4:
            return 0;
        }
    }

    /**
     * Returns the label priority depending on the delay state type and their index.
     *
     * @param stateIndex the delay state index
     * @return the label priority
     */
    public static int getDelayLabelPriority(int stateIndex) {
        // Delay has four states (0 to 3), shifted by one against load, so delay index 3 and load
        // index 4 both get top priority 0.
        switch (stateIndex) {
        default:
            if (LOG.isEnabledFor(LoggerLevel.FATAL)) {
                LOG.fail("[selveria.cfmu.map.view.painter.atfm.LabelPriorityProvider] Illegal load state index [" + stateIndex + "]");
            }
            return 3;
        case -1:
        case 0:
            return 3;
        case 1:
            return 2;
        case 2:
            return 1;
        case 3:
            return 0;
        }
    }


}
