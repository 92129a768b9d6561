/*
 * Marks the owning editor panel as having pending changes when a "changesPending" event carries
 * Boolean.TRUE; false or any other value never clears the flag here.
 */
package com.luciad.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangesPendingListener implements PropertyChangeListener {
  final PrintAreaEditorPanel owner;

  ChangesPendingListener(PrintAreaEditorPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aChangeEvent) {
    if ("changesPending".equals(aChangeEvent.getPropertyName())) {
      if (Boolean.TRUE.equals(aChangeEvent.getNewValue())) {
        owner.setChangesPending(true);
      }
    }
  }
}
