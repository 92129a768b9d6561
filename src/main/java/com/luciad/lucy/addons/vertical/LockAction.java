/*
 * Mirrors the lock state of a vertical view auto updater as an on/off setting with a locked or
 * unlocked icon. The setting's value is never stored here: isActive reads it from the updater each
 * time, and setActive forwards to the updater, then refreshes the icon and fires a change event.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Active settable that locks and unlocks the vertical view auto updater.
 */
class LockAction extends ALcyActiveSettable {

  private static final ILcdIcon LOCKED_ICON = TLcdIconFactory.create("locked");
  private static final ILcdIcon UNLOCKED_ICON = TLcdIconFactory.create("unlocked");
  private final VerticalViewAutoUpdater autoUpdater;

  public LockAction(VerticalViewAutoUpdater aAutoUpdater) {
    super(TLcyLang.getString("Lock"));
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.lockActiveSettable");
    autoUpdater = aAutoUpdater;
    // The icon is set from the updater's current state, so an updater that is already locked shows
    // the locked icon from the start.
    updateIcon();
  }

  @Override
  public boolean isActive() {
    return autoUpdater.isLocked();
  }

  public void setActive(boolean aActive) {
    // The old value is read before the updater changes, so the fired event carries the state from
    // before this call.
    boolean oldValue = isActive();
    if (aActive) {
      autoUpdater.lock();
    } else {
      autoUpdater.unlock();
    }
    updateIcon();
    firePropertyChange("active", oldValue, aActive);
  }

  private void updateIcon() {
    setIcon(isActive() ? LOCKED_ICON : UNLOCKED_ICON);
  }
}
