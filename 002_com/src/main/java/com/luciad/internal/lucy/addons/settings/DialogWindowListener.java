/*
 * Clears the panel's dialog reference when the error dialog window is deactivated, so a later
 * error may open another dialog.
 */
package com.luciad.internal.lucy.addons.settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

  final SettingsPanel owner;

  DialogWindowListener(SettingsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void windowDeactivated(WindowEvent e) {
    owner.dialog = null;
  }
}
