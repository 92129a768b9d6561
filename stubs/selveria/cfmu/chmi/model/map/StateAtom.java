package selveria.cfmu.chmi.model.map;

import java.io.Serializable;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's StateAtom: only the members the map plug-in calls.
 */
public class StateAtom implements Serializable {

    private static final long serialVersionUID = 1L;

    /** No altitude limit below. */
    public static final int MIN_ALTITUDE = 0;

    /** No altitude limit above. */
    public static final int MAX_ALTITUDE = 999;

    private final int stateIndex;
    private final Period period;
    private final int minAltitude;
    private final int maxAltitude;

    /** A state (by its index) that holds over a period, at all altitudes. */
    public StateAtom(int aStateIndex, Period aPeriod) {
        this(aStateIndex, aPeriod, MIN_ALTITUDE, MAX_ALTITUDE);
    }

    /** A state that holds over a period between two flight levels. */
    public StateAtom(int aStateIndex, Period aPeriod, int aMinAltitude, int aMaxAltitude) {
        stateIndex = aStateIndex;
        period = aPeriod;
        minAltitude = aMinAltitude;
        maxAltitude = aMaxAltitude;
    }

    public int getStateIndex() {
        return stateIndex;
    }

    public Period getPeriod() {
        return period;
    }

    public int getMinAltitude() {
        return minAltitude;
    }

    public int getMaxAltitude() {
        return maxAltitude;
    }
}
