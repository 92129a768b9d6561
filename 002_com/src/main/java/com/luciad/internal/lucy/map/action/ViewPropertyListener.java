package com.luciad.internal.lucy.map.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Registered on the view by ActiveViewItem. Property names are matched case-insensitively. The old
 * and new active states are derived by identity from the event values, without querying the view.
 */
class ViewPropertyListener implements PropertyChangeListener {

  final ActiveViewItem owner;

  ViewPropertyListener(ActiveViewItem own) {
    owner = own;
  }

  /** Update active state after bound property has been set. */
  public void propertyChange(PropertyChangeEvent evt) {
    // active iff the bound property is as expected.
    if (evt.getPropertyName().equalsIgnoreCase(owner.propertyName)) {
      // will set the active state depending on the value of the bound property
      owner.fireActiveChanged(evt.getOldValue() == owner.currentItem, evt.getNewValue() == owner.currentItem);
    }
  }
}
