/*
 * Handles a browse button by opening a FileDialogs dialog and writing a derived repository path
 * into a text field. In directory mode it shows an open dialog; otherwise it shows a save dialog
 * that accepts files and directories. The chosen entry is turned into a directory, and the
 * settings' default type name is appended to it.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.util.EntryAccessors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Listener to show a file or directory chooser when the browse button is selected.
 */
class FileChooserListener implements ActionListener {

  private JTextField pathField;
  private boolean chooseDirectory;

  final ProcessingMode panel;

  public FileChooserListener(ProcessingMode aTarget, JTextField aPathField, boolean chooseDir) {
    panel = aTarget;
    pathField = aPathField;
    chooseDirectory = chooseDir;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    File dir = null;
    FileDialogs fileDialog = FileDialogs.getInstance(panel.application.getLucyEnv());

    if (chooseDirectory) {
      EntryAccessors result = fileDialog.showOpenFileDialog(TLcdAWTUtil.findParentFrame(ae), panel.terrainSettings.getTypes(), getClass().getName());
      dir = result != null ? (File) result.getObject() : null;
    } else {
      EntryAccessors result = fileDialog.showSaveFileDialog(TLcdAWTUtil.findParentFrame(ae), panel.terrainSettings.getTypes(),
                                                            null, null, null, null,
                                                            null, null, null, JFileChooser.FILES_AND_DIRECTORIES, getClass().getName());

      dir = result != null ? (File) result.getObject() : null;
    }

    if (dir != null) {
      String fileName = dir.getName();
      // Only a dot after the first character counts, so a missing "terrain.tif" becomes "terrain",
      // while ".cache" is kept whole.
      int index = fileName.indexOf('.');
      if (!dir.exists() && index > 0) {
        //file does not exist and looks like a file name
        //  -> strip off the extension
        dir = new File(dir.getParent(), fileName.substring(0, index));
      }
      // Example: a missing "/data/terrain" is not a directory, so "/data" is used and the field
      // gets "/data/<default type>".
      if (!dir.isDirectory()) {
        dir = dir.getParentFile();
      }
      dir = new File(dir, panel.terrainSettings.getDefaultType());
      pathField.setText(dir.getAbsolutePath());
    }
  }
}
