package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * Stand-in for the air-traffic host's StateObject: only the members the map plug-in calls.
 */
public interface StateObject {

    IUniqueIdentifier getUniqueIdentifier();

    States getStates(StateType aStateType);
}
