/*
 * Saves the combo box's presets through saveFile to a user-chosen XML file, adding the .xml
 * extension when it is missing. It then refreshes the status; a save failure is shown in an error
 * dialog instead.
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
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class SavePresetListener
    implements ActionListener {
  final AircraftSettingsAction owner;

  SavePresetListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());
    // The save dialog opens at the current presets file and offers only XML names.
    EntryAccessors selFile = FileDialogs.getInstance(owner.application)
                                        .showSaveFileDialog(frame, new SourceDescriptor[]{owner.fileFilter}, null, null,
                                                            null, owner.presets.getFileUrl().getFile(),
                                                            this.getClass().getName());

    File output = selFile != null ? (File) selFile.getResult() : null;
    if (output != null) {
      try {
        // Automatically append ".xml" to the path.
        if (!output.getName().endsWith("xml") && !output.getName().endsWith("XML")) {
          output = new File(output.getAbsolutePath() + ".xml");
        }
        owner.presets.saveFile(output);
        // Passing false shows the path from getFileUrl without the Modified label.
        owner.updateStatus(false);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(frame, MessageFormat.format(translate("Could not save file {0}"),
                                                                  output.getAbsolutePath()),
                                      translate("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
