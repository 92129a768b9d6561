/*
 * Hands the decision about which events activate the controller back to the owning action, so
 * subclasses change that behaviour by overriding isActivatingEvent on the action.
 */
package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.actions.ActionHost;
import com.luciad.internal.lucy.map.actions.ControllerDelegate;
import com.luciad.lucy.gui.ToggleActionCustomizer;

import java.awt.AWTEvent;

/**
 * Controller delegate that lets its owning action decide which events activate it.
 */
class DelegatingControllerAction extends ControllerDelegate {

  final AbstractControllerAction owner;

  /**
   * The owner and the customizer can be the same object; the owner is kept only for the
   * isActivatingEvent callback.
   */
  DelegatingControllerAction(AbstractControllerAction aOwner, ToggleActionCustomizer aActionCustomizer, ActionHost aActionHost, ILcdAction aAction) {
    super(aActionCustomizer, aActionHost, aAction);
    owner = aOwner;
  }

  @Override
  protected boolean isActivatingEvent(AWTEvent aAwtEvent) {
    return owner.isActivatingEvent(aAwtEvent);
  }
}
