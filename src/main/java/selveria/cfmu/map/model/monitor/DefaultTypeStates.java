/*
 * Maps each state type to its States, holding at most one per type, with add replacing any earlier
 * entry for that type. hasState asks each mapped States for its index at a time and returns true
 * at the first one that is zero or more. With no entries, or when every index is negative, it
 * returns false.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateTime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class DefaultTypeStates
 *
 * @stereotype state
 */
public class DefaultTypeStates implements TypeStates {

    private Map<StateType, States> statesMapping = new HashMap<StateType, States>();

    public DefaultTypeStates() {
    }

    /**
     * Equals the empty constructor followed by one add.
     */
    public DefaultTypeStates(StateType stateType, States states) {
        statesMapping.put(stateType, states);
    }

    public States getStates(StateType stateType) {
        return statesMapping.get(stateType);
    }

    public boolean hasState(DateTime at) {
        Iterator<StateType> iterator = statesMapping.keySet().iterator();
        while (iterator.hasNext()) {
            // A negative index counts as no state at that time.
            if (statesMapping.get(iterator.next()).getStateIndex(at) >= 0) {
                return true;
            }
        }
        return false;
    }

    public void add(StateType stateType, States states) {
        statesMapping.put(stateType, states);
    }


}
