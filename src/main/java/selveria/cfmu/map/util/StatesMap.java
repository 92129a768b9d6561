package selveria.cfmu.map.util;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IDateConstrained;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Associates a list of state objects to an unique key (ID; 
 * or string rep. of this object). A known issue is that
 * the same state object can appear more than once on the list
 * identified by one key.
 * <p>
 *
 */
public class StatesMap {

  private static class DateComparator implements Comparator {

    @Override
    public boolean equals(Object aOther) {
      return super.equals(aOther);
    }

    @Override
    public int compare(Object aObject1,
        Object aObject2) {
      // The second object is cast without a check, so sorting a list that mixes IDateConstrained
      // with other objects throws ClassCastException. Objects that are not IDateConstrained
      // compare as equal.
      if (aObject1 instanceof IDateConstrained) {
        IDateConstrained dc1 = (IDateConstrained) aObject1;
        IDateConstrained dc2 = (IDateConstrained) aObject2;
        return DateHelper.compare(dc1.getBoundsMinDate(),
            dc2.getBoundsMinDate());
      }
      return 0;
    }
  }

  private static DateComparator dateComparator = new DateComparator();

  private Hashtable statesLists;
  private Comparator comparator;

  public StatesMap() {
    this(dateComparator);
  }

  private StatesMap(Comparator aComparator) {
    statesLists = new Hashtable();
    comparator = aComparator;
  }

  public void addState(Object aKey,
      Object aObject) {
    // null object are not added
    if (aObject == null) {
      return;
    }

    // Every value in the table is an ArrayList created here.
    ArrayList list = (ArrayList) statesLists.get(aKey);

    // If no list for this key is already created, we create one with
    // the key and object added to that list.
    if (list == null) {
      list = new ArrayList();
      statesLists.put(aKey,
          list);
    }

    // Duplicates are not checked for, so the same state can be stored more than once under one
    // key.
    list.add(aObject);

  }

  public boolean containsId(Object aId) {
    return statesLists.containsKey(aId);
  }

  public List getAllStates(Object aId,
      boolean aSort) {
    List list = getAllStates(aId);
    if (aSort && list != null) {
      // Sorts the stored list in place, which changes the order that later getState calls see.
      if (comparator != null)
        Collections.sort(list,
            comparator);
      else
        Collections.sort(list);
    }
    return list;
  }

  public Enumeration getIds() {
    return statesLists.keys();
  }

  public Object getState(Object aID,
      DateTime aTime) {
    // Returns the first state, in stored order, that is valid for the time. Overlapping states
    // therefore resolve by insertion or sort order. Every stored state must be an
    // IDateConstrained.
    List allStates = getAllStates(aID);
    if (allStates != null) {
      Iterator iterator = allStates.iterator();
      while (iterator.hasNext()) {
        IDateConstrained state = (IDateConstrained) iterator.next();
        if (state.isValidForDate(aTime)) return state;
      }
    }
    return null;
  }

  public List getAllStates(Object aId) {
    // The live internal list is returned, so changes made by the caller alter the map. null is
    // returned for an unknown id.
    ArrayList list = (ArrayList) statesLists.get(aId);
    return list;
  }

  public boolean isEmpty() {
    return statesLists.isEmpty();
  }

}
