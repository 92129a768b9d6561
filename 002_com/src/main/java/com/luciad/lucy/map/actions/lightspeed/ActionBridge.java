package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.actions.ToggleActionHost;

class ActionBridge implements ToggleActionHost {
  final LightspeedMapAction owner;

  ActionBridge(LightspeedMapAction aOwner) {
    owner = aOwner;
  }

  /**
   * Sets the action to trigger after commit on the create controller of the owner, if it has one.
   *
   * @param aActionToTriggerAfterCommit the new action to trigger after commit
   */
  @Override
  public void setActionToTriggerAfterCommit(ILcdAction aActionToTriggerAfterCommit) {
    // Guards against a null create controller, even though the LightspeedMapAction constructor
    // rejects null.
    if (owner.createController != null) {
      owner.createController.setActionToTriggerAfterCommit(aActionToTriggerAfterCommit);
    }
  }

  @Override
  public ILcdIcon getActiveIcon() {
    // Reads the field directly, so a later setActiveIcon is seen immediately.
    return owner.activeIcon;
  }
}
