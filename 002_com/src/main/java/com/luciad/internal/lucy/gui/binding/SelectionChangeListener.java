/*
 * On a "selection" property change, calls the panel's refreshSelection while the panel's
 * activeListener is switched off. It then restores that listener's previous active state, so the
 * refresh does not bounce back through it. Events are ignored when the panel is not editable or
 * this listener is inactive.
 */
package com.luciad.internal.lucy.gui.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectionChangeListener implements PropertyChangeListener {

  final AbstractTreePropertyPanel panel;

  private boolean active;

  SelectionChangeListener(AbstractTreePropertyPanel aPanel) {
    panel = aPanel;
    active = true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (panel.editable && active) {
      if ("selection".equals(evt.getPropertyName())) {
        boolean refreshValue = panel.activeListener.isActive();
        panel.activeListener.setActive(false);
        panel.refreshSelection();
        panel.activeListener.setActive(refreshValue);
      }
    }
  }

  public void setActive(boolean aActive) {
    active = aActive;
  }

  public boolean isActive() {
    return active;
  }

}
