package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * Stand-in for the air-traffic host's CiamStateObject: only the members the map plug-in calls.
 */
public interface CiamStateObject {
    States getStates(StateType stateType);

    IUniqueIdentifier getUniqueIdentifier();

    boolean isVisible(StateType stateType);

    void setStates(StateType stateType, States states);

    void setVisible(StateType stateType, boolean visible);
}
