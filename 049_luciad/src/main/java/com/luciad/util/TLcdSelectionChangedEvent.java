package com.luciad.util;

import com.luciad.util.enumeration.TLcdConcatEnumeration;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An event implementation for selection changes.
 * This class collects all the selection changes as well as the deselection changes. A flag
 * indicates a selected ("true") or deselected ("false") change
 * The ILcdSelection object reflects the state after all these changes.
 *
 * @see TLcdSelectionSupport This support class collects a number of changes into one event.
 */
public class TLcdSelectionChangedEvent extends EventObject {

  private ILcdSelection selection;
  private Vector selectedObjects;
  private Vector deselectedObjects;

  /**
   * @param aSelection          The selection object that fires this event.
   * @param aSelectedObjects    The objects that were selected in this event.
   * @param aDeselectedObjects  The objects that were deselected in this event.
   */
  public TLcdSelectionChangedEvent(ILcdSelection aSelection, Vector aSelectedObjects, Vector aDeselectedObjects) {
    // The given vectors are kept by reference, not copied; later changes to them show up in this
    // event.
    super(aSelection);
    selectedObjects = aSelectedObjects;
    deselectedObjects = aDeselectedObjects;
    selection = aSelection;
  }

  /**
   * @param aSelection        The selection object that fires this event.
   * @param aSelectionChanges a hashtable with (objects[boolean]) key/value pairs. true indicates
   *                          an objects of the key is selected, otherwise deselected.
   */
  public TLcdSelectionChangedEvent(ILcdSelection aSelection, Hashtable aSelectionChanges) {
    super(aSelection);
    selection = aSelection;
    selectedObjects = new Vector();
    deselectedObjects = new Vector();
    // Hashtable keys are unique, so an object lands in at most one of the two lists.
    for (Enumeration keys = aSelectionChanges.keys(); keys.hasMoreElements(); ) {
      Object key = keys.nextElement();
      // Any value that is not Boolean.TRUE, including null, counts as a deselection; a non-Boolean
      // value throws ClassCastException.
      Boolean selected = (Boolean) aSelectionChanges.get(key);
      if (Boolean.TRUE.equals(selected)) {
        selectedObjects.add(key);
      } else {
        deselectedObjects.add(key);
      }
    }
  }

  public ILcdSelection getSelection() {
    return selection;
  }

  /**
   * @return an Enumeration object that parses over all the changed objects.
   */
  public Enumeration elements() {
    // Selected objects come first, then deselected ones, matching the index order used by
    // getElementAt.
    return new TLcdConcatEnumeration(selectedObjects.elements(), deselectedObjects.elements());
  }

  /**
   * @return the number of changes that occurred.
   */
  public int elementCount() {
    return selectedObjects.size() + deselectedObjects.size();
  }

  /**
   * Retrieves the object located at the given index.
   *
   * @param aIndex the index of an object
   * @return the found object
   */
  public Object getElementAt(int aIndex) {
    // Indices below the selected count address selected objects; the rest map into the deselected
    // list. Example: 2 selected, index 3 gives deselected item 1. An out-of-range index throws
    // from Vector.get.
    int selected_objects_count = selectedObjects.size();
    if (aIndex < selected_objects_count) {
      return selectedObjects.get(aIndex);
    } else {
      return deselectedObjects.get(aIndex - selected_objects_count);
    }
  }

  /**
   * @return an Enumeration object that parses over all the selected objects.
   */
  public Enumeration selectedElements() {
    return selectedObjects.elements();
  }

  /**
   * @return an Enumeration object that parses over all the deselected objects.
   */
  public Enumeration deselectedElements() {
    return deselectedObjects.elements();
  }

  /**
   * Checks whether the given object was part of the selection changes.
   *
   * @param aObject an object
   * @return <code>true</code> if the given object was part of the selection changes,
   * <code>false</code> otherwise.
   */
  public boolean containsElement(Object aObject) {
    return selectedObjects.contains(aObject) || deselectedObjects.contains(aObject);
  }

  /**
   * Gets the selection change for the given object.
   *
   * @param aObject an object.
   * @return a boolean flag: "true" indicates a selection action, "false" indicates a deselection.
   */
  public boolean retrieveChange(Object aObject) {
    // Selected is checked first, so an object present in both lists reports true.
    if (selectedObjects.contains(aObject)) {
      return true;
    } else if (deselectedObjects.contains(aObject)) {
      return false;
    } else {
      // Objects not in either list are rejected rather than reported as false.
      throw new IllegalArgumentException("Object was not part of the selection changes.");
    }
  }

  public String toString() {
    return getClass().getName() + ": selection changed: [" + selectedObjects.size() + "]"
            + " objects selected, [" + deselectedObjects.size() + "] objects deselected.";
  }
}
