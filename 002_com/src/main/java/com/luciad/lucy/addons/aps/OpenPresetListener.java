/*
 * Replaces the preset list with one loaded from a user-chosen XML file. On failure it reports the
 * error and reloads the file that was open before. Either way the status then shows the loaded
 * file, and the combo box is invalidated for relayout.
 */
package com.luciad.lucy.addons.aps;

import static com.luciad.lucy.util.language.TranslationUtil.translate;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class OpenPresetListener
    implements ActionListener {
  final AircraftSettingsAction owner;

  OpenPresetListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());
    // Captured before the dialog opens, so a failed load can fall back to it.
    URL previousFileUrl = owner.presets.getFileUrl();
    // The dialog starts at the current presets file and offers only XML names through fileFilter.
    EntryAccessors selInfo = FileDialogs.getInstance(owner.application).showOpenFileDialog(frame,
                                                                                           new SourceDescriptor[]{owner.fileFilter},
                                                                                           null, null, null,
                                                                                           owner.presets.getFileUrl().getFile(),
                                                                                           false, this.getClass().getName());

    File[] selectedFiles = selInfo != null ? (File[]) selInfo.getResult() : null;
    // Only a single selected file is loaded; cancelling leaves the list untouched but still resets
    // the status below.
    if (selectedFiles != null && selectedFiles.length == 1) {
      try {
        owner.presets.loadFile(selectedFiles[0].toURL());
        // Pushes the loaded file's selected preset into currentPreset and the editor.
        owner.selectPreset(owner.presets.getSelectedPreset());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(frame, MessageFormat.format(translate("Could not load file {0}"),
                                                                  selectedFiles[0].getAbsolutePath()), translate("Error"),
                                      JOptionPane.ERROR_MESSAGE);

        // Errors from this fallback are swallowed, so the user sees only the first message.
        try {
          owner.presets.loadFile(previousFileUrl);
          owner.selectPreset(owner.presets.getSelectedPreset());
        } catch (Exception ex2) {
          // Nothing we can do anymore.
        }
      }
    }
    // Passing false shows the loaded file path without the Modified label.
    owner.updateStatus(false);
    owner.presets.invalidate();
  }
}
