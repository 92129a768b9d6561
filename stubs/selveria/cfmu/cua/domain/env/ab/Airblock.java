package selveria.cfmu.cua.domain.env.ab;

import selveria.cfmu.cua.domain.env.EnvObject;

/**
 * Stand-in for the air-traffic host's Airblock: only the members the map plug-in calls.
 */
public class Airblock extends EnvObject {
    private static final long serialVersionUID = 1L;

    private AirblockState[] states = new AirblockState[0];

    public AirblockState[] getStates() {
        return states;
    }

    public void setStates(AirblockState[] aStates) {
        states = aStates;
    }
}
