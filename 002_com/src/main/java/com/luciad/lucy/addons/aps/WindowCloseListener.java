/*
 * When the user closes the settings window, hides and disposes the dialog stored in the owning
 * action.
 */
package com.luciad.lucy.addons.aps;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener
    extends WindowAdapter {
  final AircraftSettingsAction owner;

  WindowCloseListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.dialog.setVisible(false);
    owner.dialog.dispose();
  }
}
