package com.luciad.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * A <code>SelectionChange</code> notifies selection listeners of changes to the selection
 * state of objects in a particular <code>Selection</code>.
 * </p>
 * <p>
 * Indexed access to the modified elements is supported as well; the first indexed access
 * copies the modified objects into a list.
 * </p>
 */
public class SelectionChange<T> extends EventObject {
  private final Selection<T> selection;
  private final Map<T,Boolean> changes;

  /**
   * Creates a new <code>SelectionChange</code> instance with the given selection and two vectors
   * of objects: the newly selected objects and the deselected objects.
   * @param aSource the selection that changed.
   * @param aVector a set of newly selected objects
   * @param aVector1 a set of deselected objects.
   */
  public SelectionChange(Selection<T> aSource, Vector<T> aVector, Vector<T> aVector1) {
    super(aSource);
    selection = aSource;
    // Keys are compared by identity, so two equal but distinct objects are both recorded.
    // Deselection is applied second, so an object in both vectors ends up reported as deselected.
    changes = new IdentityHashMap<T,Boolean>();
    for (T t : aVector) {
      changes.put(t, true);
    }
    for (T t : aVector1) {
      changes.put(t, false);
    }
  }

  /**
   * Creates a new <code>SelectionChange</code> instance with the given selection and map of objects indicating the state
   * of objects that have changed.
   * @param aSource the selection that changed.
   * @param aMap the map containing the objects whose state changed. The value is <code>true</code>
   * for selected objects and <code>false</code> for deselected objects.
   */
  public SelectionChange(Selection<T> aSource, Map<T,Boolean> aMap) {
    super(aSource);
    selection = aSource;
    // The map is used as given, not copied, so later changes by the caller show through this
    // event. Its own equality and iteration order apply, and a null map fails only at first use.
    changes = aMap;
  }

  /**
   * Collection of all modified objects.
   */
  public Collection<T> getObjects() {
    return Collections.unmodifiableCollection(changes.keySet());
  }

  /**
   * The selection for which this change applies.
   */
  public Selection<T> getSelection() {
    return selection;
  }

  /**
   * An enumeration of all modified objects.
   * @return all the objects in a selection change.
   */
  public Enumeration elements() {
    return Collections.enumeration(changes.keySet());
  }

  /**
   * The number of modified objects.
   * @return the number of objects in a selection change.
   */
  public int size() {
    return changes.size();
  }

  /**
   * Filled lazily from the key set on first indexed access. Later changes to a caller-supplied map
   * are therefore not reflected in indexed access.
   */
  private List<T> fObjects;
  /**
   * An object specified by the passed index.
   * @return an object at the passed index position in the modified objects.
   */
  public T getElementAt(int aNr) {
    // The index order is the key set's iteration order at first access. An identity map gives no
    // fixed order, so indexes mean nothing beyond this event.
    if (fObjects == null) {
      fObjects = new ArrayList<>(changes.keySet());
    }
    // Throws IndexOutOfBoundsException for a negative index or one at or past size().
    return fObjects.get(aNr);
  }

  private List<T> selectedObjects;
  /**
   * Enumeration of the modified objects that are part of the current selection.
   */
  public Enumeration<T> getSelectedObjects() {
    // Computed once and cached, like the indexed list. A null map value here would fail when it is
    // unboxed.
    if (selectedObjects == null) {
      selectedObjects = new ArrayList<>();
      for (Map.Entry<T,Boolean> entry : changes.entrySet()) {
        if (entry.getValue()) {
          selectedObjects.add(entry.getKey());
        }
      }
    }
    return Collections.enumeration(selectedObjects);
  }

  private List<T> deselectedObjects;
  /**
   * Enumeration of the modified objects that are no longer part of the current selection.
   */
  public Enumeration<T> getDeselectedObjects() {
    // Cached on first call; it partitions the changes together with getSelectedObjects.
    if (deselectedObjects == null) {
      deselectedObjects = new ArrayList<>();
      for (Map.Entry<T,Boolean> entry : changes.entrySet()) {
        if (!entry.getValue()) {
          deselectedObjects.add(entry.getKey());
        }
      }
    }
    return Collections.enumeration(deselectedObjects);
  }

  /**
   * Returns <code>true</code> if the specified <code>aObj</code> is part of this selection
   * change.
   * @param aObj the object whose presence in this selection change should be tested.
   * @return true if aObj is part of this selection change, false otherwise
   */
  public boolean containsObject(T aObj) {
    return changes.containsKey(aObj);
  }

  /**
   * Returns <code>true</code> if the specified <code>aObj</code> is part of the current selection.
   * Whether or not the object was previously part of the selection or not is of no
   * account.
   * @param aObj the object whose selected state is queried.
   * @return true if the object is selected, false otherwise
   * @throws IllegalArgumentException if the object is not part of this selection change.
   */
  public boolean isObjectSelected(T aObj) {
    // A null result means the object is absent from the changes, which is reported as an error
    // rather than as false.
    Boolean b = changes.get(aObj);
    if (b != null) {
      return b;
    } else {
      throw new IllegalArgumentException("Object was not part of the selection changes.");
    }
  }

  /**
   * Returns the name of the event type and some other generic information on the change.
   * Doesn't specify which objects were changed.
   */
  @Override
  public String toString() {
    return getClass().getName() + ": " +
           "selection changed: [" +
           changes.size() + "] objects (de)selected.";
  }
}
