/*
 * Relays property changes from the panel's bean model: with auto-apply on, it commits first, then
 * forwards the same event to the panel's own listeners and repaints the panel.
 */
package com.luciad.beaneditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelChangeListener implements PropertyChangeListener {
  final PropertyEditorPanel owner;

  /**
   * Should not be public API.
   */
  PanelChangeListener(PropertyEditorPanel aOwner) {
    super();
    this.owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if (PropertyEditorPanel.sLogger.isTraceEnabled()) {
      PropertyEditorPanel.sLogger.trace("propertyChange[" + aEvent.getPropertyName() + "] new[" + aEvent.getNewValue() + "] old[" + aEvent.getOldValue() + "]");
    }

    // Because commit runs before the event is forwarded, panel listeners are notified only after
    // the commit has finished.
    if (owner.isAutoApply()) {
      owner.commit();
    }

    // call my own property listeners
    owner.firePropertyChange(aEvent);
    owner.repaint();
  }
}
