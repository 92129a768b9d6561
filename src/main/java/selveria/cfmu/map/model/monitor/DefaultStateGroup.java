/*
 * Holds state objects in insertion order, identified by a string id and an integer id type, with a
 * visibility flag for each state type. Visibility is kept as a set of visible types, so a type
 * counts as visible only after setVisible(type, true) and until setVisible(type, false). The
 * object list and the visibility set do not depend on each other.
 */
package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.StateGroup;
import selveria.cfmu.chmi.model.map.StateObject;
import selveria.cfmu.chmi.model.map.StateType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Class DefaultStateGroup
 *
 * @stereotype state
 */
public class DefaultStateGroup implements StateGroup {

    private String id;
    private int idType;
    /**
     * Indexes follow the order of add calls, and the same object added twice appears twice.
     */
    private ArrayList<StateObject> stateObjects = new ArrayList<StateObject>();
    /**
     * Starts empty, so every state type reads as hidden at first.
     */
    private Set<StateType> visibleStateTypes = new HashSet<StateType>();

    public DefaultStateGroup(String id, int idType) {
        this.id = id;
        this.idType = idType;
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.chmi.model.map.StateGroup#getIdType()
    */
    public int getIdType() {
        return idType;
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.chmi.model.map.StateGroup#getId()
    */
    public String getId() {
        return id;
    }

    public void add(StateObject stateObject) {
        stateObjects.add(stateObject);
    }

    public int size() {
        return stateObjects.size();
    }

    /**
     * The index must be from 0 to size() - 1, or IndexOutOfBoundsException is thrown.
     */
    public StateObject get(int index) {
        return stateObjects.get(index);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.StateGroup#setVisible(selveria.cfmu.chmi.model.map.StateType, boolean)
     */
    public void setVisible(StateType stateType, boolean aVisible) {
        // Because a set is used, repeated calls with the same arguments change nothing after the
        // first.
        if (aVisible) {
            visibleStateTypes.add(stateType);
        } else {
            visibleStateTypes.remove(stateType);
        }
    }

    public boolean isVisible(StateType stateType) {
        if (visibleStateTypes.contains(stateType)) {
            return true;
        }
        return false;
    }
}
