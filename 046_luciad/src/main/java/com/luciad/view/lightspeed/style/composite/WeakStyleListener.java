/*
 * Passes property changes from EnableableStyle instances on to a GroupedStyle that it holds only
 * through a weak reference, so the styles' listener lists do not keep the grouped style reachable.
 * Once the owner has been collected, the next event removes this listener from its source. The
 * cast on that path expects the event source to be an EnableableStyle.
 */
package com.luciad.view.lightspeed.style.composite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakStyleListener implements PropertyChangeListener {

  private final WeakReference<GroupedStyle> ownerRef;

  WeakStyleListener(GroupedStyle owner) {
    this.ownerRef = new WeakReference<>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    GroupedStyle owner = ownerRef.get();
    if (owner == null) {
      // Automatically remove ourselves
      ((EnableableStyle) evt.getSource()).removePropertyChangeListener(this);
    } else {
      if (GroupedStyle.logger.isTraceEnabled()) {
        GroupedStyle.logger.trace(owner + ": change detected in " + evt.getSource());
      }
      owner.fireStyleChangeEvent();
    }
  }
}
