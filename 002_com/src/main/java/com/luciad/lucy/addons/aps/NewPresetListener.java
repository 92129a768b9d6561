/*
 * Asks for a name and, unless the user cancels, adds a fresh preset with that name, selects it and
 * shows it in the editor.
 */
package com.luciad.lucy.addons.aps;

import static com.luciad.lucy.util.language.TranslationUtil.translate;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.gui.TLcdAWTUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NewPresetListener
    implements ActionListener {
  final AircraftSettingsAction owner;

  NewPresetListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());
    String presetName = JOptionPane.showInputDialog(translate("Enter a name for the new preset"));
    // Blank or whitespace-only names are rejected and the user is asked again; a null from Cancel
    // ends the loop and nothing is added.
    while (presetName != null && presetName.trim().isEmpty()) {
      JOptionPane.showMessageDialog(frame, translate("Please enter a correct name."), translate("Error"), JOptionPane.ERROR_MESSAGE);
      presetName = JOptionPane.showInputDialog(translate("Enter a name for the new preset"));
    }
    if (presetName != null) {
      owner.currentPreset = new AircraftPerformanceSettings();
      owner.currentPreset.setDisplayName(presetName);
      owner.presets.addPreset(owner.currentPreset);
      owner.presets.setSelected(owner.currentPreset);
      // The editor is set directly as well as through selection; updateStatus(true) then shows the
      // Modified label when a file is loaded.
      owner.editor.setObject(owner.currentPreset);
      owner.updateStatus(true);
    }
  }
}
