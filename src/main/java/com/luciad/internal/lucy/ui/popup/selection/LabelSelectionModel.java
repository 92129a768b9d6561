package com.luciad.internal.lucy.ui.popup.selection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps an ordered list of selected objects and the subset being moved within it. Listeners hear
 * "selection" and "activeMoveObjects" changes.
 */
class LabelSelectionModel {

  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Package-private so SelectionOrderComparator can read positions directly.
   */
  List<Object> selectedObjects;

  private List<Object> activeMoveObjects;

  public LabelSelectionModel() {
    propertyChangeSupport = new PropertyChangeSupport(this);

    selectedObjects = new LinkedList<Object>();
    activeMoveObjects = new ArrayList<Object>();
  }

  /**
   * @param activeMoveObjects the activeMoveObjects to set
   */
  public void setActiveMoveObjects(Collection<Object> activeMoveObjects) {
    Collection oldValue = Collections.unmodifiableCollection(this.activeMoveObjects);
    this.activeMoveObjects.clear();
    this.activeMoveObjects.addAll(activeMoveObjects);
    this.propertyChangeSupport.firePropertyChange("activeMoveObjects", oldValue, Collections.unmodifiableCollection(this.activeMoveObjects));
    // Sorting by position in selectedObjects lets moveUp go top to bottom and moveDown bottom to
    // top, so adjacent moved objects keep their order.
    sortActiveMoveObjects();
  }


  /**
   * accepts property change listeners on:
   * "selection"
   * "activeMoveObjects"
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }


  /**
   * @return the activeMoveObjects
   */
  public Collection<Object> getActiveMoveObjects() {
    return Collections.unmodifiableCollection(activeMoveObjects);
  }

  /**
   * @return the selectedObjects
   */
  public List<Object> getSelectedObjects() {
    return Collections.unmodifiableList(selectedObjects);
  }

  /**
   * can items in activeObjects move up
   */
  public boolean canMoveUp() {

    for (Object activeMoveObject : activeMoveObjects) {
      if (selectedObjects.indexOf(activeMoveObject) <= 0) { // fails if not found or == 0
        return false;
      }
    }
    // An empty active set finds no blocker in the loop, yet still cannot move.
    return !activeMoveObjects.isEmpty();
  }

  /**
   * set the selected state of the object true / false
   */
  public void setSelected(Object object, boolean b) {
    if (b && !selectedObjects.contains(object)) {
      selectedObjects.add(object);
      // With null old and new values PropertyChangeSupport always fires, so listeners must re-read
      // the list.
      propertyChangeSupport.firePropertyChange("selection", null, null);
    } else if (!b && selectedObjects.contains(object)) {
      // The list holds no duplicates because add happens only when absent.
      selectedObjects.remove(object);
      propertyChangeSupport.firePropertyChange("selection", null, null);
    }
  }

  /**
   * clear the selected objects List
   */
  public void clearSelection() {
    selectedObjects.clear();
    propertyChangeSupport.firePropertyChange("selection", null, null);

  }

  /**
   * can items in activeObjects move down
   */
  public boolean canMoveDown() {
    // On an empty list max is -1, and any object not found also stops the move.
    int max = selectedObjects.size() - 1;
    for (Object activeMoveObject : activeMoveObjects) {
      int idx = selectedObjects.indexOf(activeMoveObject);
      if ((idx == -1 || idx >= max)) { //  !found or >= max
        return false;
      }
    }

    return !activeMoveObjects.isEmpty();
  }

  /**
   * move the active objects one level up in the item list
   */
  public void moveUp() {

    // Call only after canMoveUp; a missing object gives index -1 and remove throws. Example:
    // [A,B,C] with active [B,C] becomes [B,A,C], then [B,C,A].
    for (Object o : activeMoveObjects) {
      int index = selectedObjects.indexOf(o);
      selectedObjects.remove(index);
      selectedObjects.add(index - 1, o);
    }
    propertyChangeSupport.firePropertyChange("selection", null, null);
  }

  /**
   * move the active objects one level down in the item list
   */
  public void moveDown() {
    // Example: [A,B,C] with active [A,B] becomes [A,C,B], then [C,A,B].
    for (int i = activeMoveObjects.size() - 1; i >= 0; i--) {
      Object o = activeMoveObjects.get(i);
      int index = selectedObjects.indexOf(o);
      selectedObjects.remove(index);
      selectedObjects.add(index + 1, o);
    }
    propertyChangeSupport.firePropertyChange("selection", null, null);
  }

  /**
   * sort the active objects based on the selected Items they are found in
   */
  private void sortActiveMoveObjects() {
    Collections.sort(activeMoveObjects, new SelectionOrderComparator(this));
  }
}
