/*
 * Toggles a SelectionSynchronizationListener and fires an "active" property event. The subclass's
 * init runs first with the requested state, before the flag and the listener change.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.util.ILcdSelection;

/**
 * Active settable that switches a selection synchronization listener on or off.
 */
abstract class SelectionListenerActiveSettable<T extends ILcdSelection> extends ALcyActiveSettable {

  private SelectionSynchronizationListener<T> listener;
  private boolean active;

  SelectionListenerActiveSettable(SelectionSynchronizationListener<T> aListener) {
    this.listener = aListener;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Requesting the current state does nothing, so init and the event run once per real change,
    // and isActive still returns the old value inside init.
    if (aActive != active) {
      boolean oldValue = active;
      init(aActive);
      active = aActive;
      listener.setActive(aActive);
      firePropertyChange("active", oldValue, aActive);
    }
  }

  protected abstract void init(boolean aActive);

}
