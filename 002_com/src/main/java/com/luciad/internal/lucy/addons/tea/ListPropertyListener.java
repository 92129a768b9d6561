package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * Internal PropertyChangeListener added to PropertyList to listen
 * for property value changes.  When a change in the underlying property
 * is detected, this listener updates the GUI with the change.
 */
class ListPropertyListener implements PropertyChangeListener {

  // A weak reference to the owner PropertyList
  private WeakReference owner = null;

  /**
   * Constructs with a given PropertyList.
   */
  public ListPropertyListener(PropertyList owner) {
    // Held weakly so that registration on the properties object does not keep the list alive.
    this.owner = new WeakReference(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    PropertyList list = (PropertyList) owner.get();
    // Removal is keyed on the event's property name, which is the name this listener was
    // registered under.
    if (list == null) {
      // The PropertyList has been garbage collected, so [this] can also be
      // collected at the next GC.  As a convenience, remove this
      // PropertyChangeListener
      ((ALcyProperties) e.getSource()).removePropertyChangeListener(e
          .getPropertyName(), this);

    } else {

      // First, remove the ModelListener, since we don't want it
      // to get called when the list model is altered (below).
      list.getModel().removeListDataListener(list.modelListener);

      // Update the list contents.
      Object[] o = (Object[]) list.properties.get(e.getPropertyName(),
          list.defaultItems, Array.newInstance(list.itemClass, 0).getClass());
      // modelListener is detached around this call so the reload does not write the array straight
      // back to the property. A missing value falls back to defaultItems.
      list.setItems(o);

      // Add the ModelListener again.
      list.getModel().addListDataListener(list.modelListener);
    }
  }
}
