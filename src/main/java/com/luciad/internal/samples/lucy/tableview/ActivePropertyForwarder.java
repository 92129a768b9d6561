package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards "HintPinned" property changes as "active" changes on the wrapping action.
 */
class ActivePropertyForwarder implements PropertyChangeListener {

  final LockAction notifier;

  /**
   * Create a listener, which republishes "HintPinned" changes on the given notifier.
   *
   * @param aNotifier the original property change notifier
   */
  ActivePropertyForwarder(LockAction aNotifier) {
    notifier = aNotifier;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent aEvent) {
    // Other property names are dropped; old and new values pass through unchanged, so "active"
    // mirrors the pinned state.
    if ("HintPinned".equals(aEvent.getPropertyName())) {
      notifier.firePropertyChange("active", aEvent.getOldValue(), aEvent.getNewValue());
    }
  }
}
