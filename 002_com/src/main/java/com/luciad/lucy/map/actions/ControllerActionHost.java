/*
 * Gives a controller delegate access to the owning action's controller and keep-active icon by
 * reading the owner's package-level fields directly.
 */
package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.actions.ActionHost;

/**
 * Implementation of {@link ActionHost}. Delegates
 * all interesting stuff to an {@link AbstractControllerAction}.
 */
class ControllerActionHost implements ActionHost {

  final AbstractControllerAction owner;

  ControllerActionHost(AbstractControllerAction owner) {
    this.owner = owner;
  }

  @Override
  public void setActionAfterCommit(ILcdAction aMenuAction) {
    // Skips the call when the owner holds no controller.
    if (owner.controller2 != null) {
      owner.setActionAfterCommit(owner.controller2, aMenuAction);
    }
  }

  @Override
  public ILcdIcon getKeepActiveIcon() {
    // Reads the field on each call, so icons set later through setKeepActiveIcon are seen.
    return owner.keepActiveIcon;
  }
}
