package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Pushes changes of the selected-item property into a PropertyList. It holds the list only weakly.
 */
class SelectionPropertyListener implements PropertyChangeListener {

  // A weak reference to the owner PropertyList
  private WeakReference owner = null;

  /**
   * Constructs with a given PropertyList.
   */
  public SelectionPropertyListener(PropertyList owner) {
    this.owner = new WeakReference(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    PropertyList list = (PropertyList) owner.get();
    // The event source is taken to be the properties object this listener was registered on.
    ALcyProperties props = (ALcyProperties) e.getSource();
    if (list == null) {
      // The PropertyList has been garbage collected, so [this] can also be
      // collected at the next GC.  As a convenience, remove this
      // PropertyChangeListener
      props.removePropertyChangeListener(e.getPropertyName(), this);

    } else {
      // The owner PropertyList still exists, so update its currently
      // selected value with the new value from the property.

      // First, remove the ListSelectionListener, since we don't want valueChanged
      // to get called since the external value has changed.
      list.removeListSelectionListener(list.selectionListener);

      // If the new value is null, clear the selection.
      if (e.getNewValue() == null) {
        // Cleared first so that no stale selection remains when the value below is null or not in
        // the list. The selection listener is detached, so nothing is written back.
        list.clearSelection();
      }
      // Now, set the selected item.
      list.setSelectedValue(props.get(e.getPropertyName(),
          list.defaultSelection), true);
      // Add the ListSelectionListener again.
      list.addListSelectionListener(list.selectionListener);
    }
  }
}
