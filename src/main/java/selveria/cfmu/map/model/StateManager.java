/*
 * Keeps a list of states per identified object, in the order they were added, and answers which of
 * them holds at a given date. Each list is stored under a string key built from the object's type
 * and internal id. Every public method creates that list on first access, including the read
 * methods, so a lookup of an unknown object leaves an empty list behind. removeAllStates drops
 * every list at once.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Title: MapLibrary<br>
 * Description: Class to manage states over time for any kind of object, given a Date.
 * <p/>
 */
class StateManager<T> {

    /**
     * Each list is keyed by getKey; Hashtable forbids null keys, but the concatenated key is never
     * null.
     */
    private Map<String, List<T>> states = new Hashtable<String, List<T>>();

    public void addState(IUniqueIdentifier uniqueIdentifier, T state) {
        List<T> statesList = getStatesList(uniqueIdentifier);
        statesList.add(state);
    }

    public void removeState(IUniqueIdentifier uniqueIdentifier, T state) {
        List<T> statesList = getStatesList(uniqueIdentifier);
        statesList.remove(state);
    }

    public List<T> getAllStates(IUniqueIdentifier uniqueIdentifier) {
        return Collections.unmodifiableList(getStatesList(uniqueIdentifier));
    }

    /**
     * Returns the earliest added state, regardless of date, or null when the list is empty.
     */
    public T getOneOfStates(IUniqueIdentifier uniqueIdentifier) {
        List<T> statesList = getStatesList(uniqueIdentifier);
        return statesList.isEmpty() ? null : statesList.get(0);
    }

    /**
     * Scans in insertion order and returns the first state whose date check passes, so overlapping
     * states resolve to the one added first; a state that does not implement IDateConstrained
     * makes the cast throw ClassCastException.
     */
    public T getState(IUniqueIdentifier uniqueIdentifier, DateTime date) {
        List<T> statesList = getStatesList(uniqueIdentifier);
        for (T aState : statesList) {
            IDateConstrained state = (IDateConstrained) aState;
            if (state.isValidForDate(date)) {
                return (T) state;
            }
        }
        return null;
    }

    public void removeAllStates() {
        states.clear();
    }

    private List<T> getStatesList(IUniqueIdentifier uniqueIdentifier) {
        String key = getKey(uniqueIdentifier);
        List<T> statesList = states.get(key);
        if (statesList == null) {
            statesList = new ArrayList<T>();
            states.put(key, statesList);
        }
        return statesList;
    }

    /**
     * The key is the type string followed directly by the id string; a null id or type throws
     * NullPointerException.
     */
    private static String getKey(IUniqueIdentifier uniqueIdentifier) {
        String id = uniqueIdentifier.getInternalId().toString();
        String type = uniqueIdentifier.getObjectType().toString();
        String key = type + id;
        return key;
    }
	
}
