/*
 * Swing action that cancels the NewController's current operation; if the controller could not
 * cancel beforehand, it also fires the controller's after-commit trigger action, when one is set
 * and enabled.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.luciad.gui.TriggerAction;

class CancelAction extends AbstractAction {

  final NewController controller;

  CancelAction(NewController controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Sampled before doCancel, so the decision reflects the controller's state prior to
    // cancelling.
    boolean terminate = !this.controller.canCancel();
    this.controller.doCancel();
    if (terminate) {
      TriggerAction action = controller.getActionToTriggerAfterCommit();
      if (action != null && action.isEnabled()) {
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "objectCancelled"));
      }
    }
  }
}
