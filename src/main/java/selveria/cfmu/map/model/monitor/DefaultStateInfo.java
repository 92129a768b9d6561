/*
 * Holds state groups in insertion order, read back by index from 0 to size() - 1. Duplicates are
 * kept, and an index out of range throws IndexOutOfBoundsException.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.StateGroup;
import selveria.cfmu.chmi.model.map.StateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class DefaultStateInfo
 *
 * @stereotype state
 */
public class DefaultStateInfo implements StateInfo {

    private List<StateGroup> stateGroups = new ArrayList<StateGroup>();

    /**
     * Constructor.
     */
    public DefaultStateInfo() {
    }

    public void add(StateGroup stateGroup) {
        stateGroups.add(stateGroup);
    }

    public int size() {
        return stateGroups.size();
    }

    public StateGroup get(int index) {
        return stateGroups.get(index);
    }

}
