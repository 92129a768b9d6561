/*
 * Toggles the lock on a ProfileLayerController and shows a locked or unlocked icon that matches
 * its state.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.util.language.Language;

/**
 * The lock action.
 */
class LockAction extends BaseAction {
  private static final ILcdIcon lockedIcon = TLcdIconFactory.create("locked");

  private static final ILcdIcon unlockedIcon = TLcdIconFactory.create("unlocked");

  private final ProfileLayerController settable;

  /**
   * The lock action.
   *
   * @param aSettable The settable
   */
  public LockAction(ProfileLayerController aSettable) {
    super(Language.getString("Lock"));
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.lockActiveSettable");
    settable = aSettable;
    // Sets the initial icon from the controller's current state.
    updateIcon();
  }

  public boolean isActive() {
    return settable.isLocked();
  }

  public void setActive(boolean aState) {
    // Read before locking or unlocking, so the active event carries both the before and the after
    // state.
    boolean oldState = isActive();
    if (aState) {
      settable.lock();
    } else {
      settable.unlock();
    }
    updateIcon();
    firePropertyChange("active", oldState, aState);
  }

  private void updateIcon() {
    // The state is read from the controller each time rather than cached here.
    setIcon(isActive() ? lockedIcon : unlockedIcon);
  }
}
