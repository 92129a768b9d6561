/*
 * Swing action that sets its ILcyActiveSettable target active when performed; it ignores the event
 * and never deactivates the target.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class ActivateAlternateAction extends ALcdAction {
  private final com.luciad.lucy.gui.ILcyActiveSettable target;

  public ActivateAlternateAction(com.luciad.lucy.gui.ILcyActiveSettable target ) {
    this.target = target;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The target is set active again even if it is already active.
    target.setActive(true);
  }
}
