package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's TypeStates: only the members the map plug-in calls.
 */
public interface TypeStates {
    States getStates(StateType stateType);

    boolean hasState(DateTime at);
}
