/*
 * Copies the check box state into the settings panel's boundsEnabled field on each action event.
 */
package com.luciad.internal.lucy.addons.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class BoundsToggleListener
  implements ActionListener {

  final JCheckBox toggleBox;
  final SettingsPanel owner;

  BoundsToggleListener(SettingsPanel settingsPanel, JCheckBox jCheckBox) {
    owner = settingsPanel;
    toggleBox = jCheckBox;
  }

  @Override
  public void actionPerformed(ActionEvent aae) {
    // The value is read on each event, so the field follows every toggle of the box.
    owner.boundsEnabled = toggleBox.isSelected();
  }
}
