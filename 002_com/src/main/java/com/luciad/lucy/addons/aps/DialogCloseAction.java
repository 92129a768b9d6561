/*
 * Hides and disposes the owning action's current dialog; the next actionPerformed builds a fresh
 * one.
 */
package com.luciad.lucy.addons.aps;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogCloseAction
    extends AbstractAction {
  final AircraftSettingsAction owner;

  DialogCloseAction(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.dialog.setVisible(false);
    owner.dialog.dispose();
  }
}
