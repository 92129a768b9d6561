/*
 * Handles the "Choose file..." button of the URL dialog that SwingDialogs.chooseUrl builds. It
 * opens a file chooser and writes the picked file into the option pane's input value as a URL
 * string.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;

class ChooseFileListener implements ActionListener {

  private JOptionPane pane;

  final SwingDialogs dialogs;

  public ChooseFileListener( SwingDialogs dialogs, JOptionPane pane ) {
    this.dialogs = dialogs;
    this.pane = pane;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    // Mode 0 gives an Open dialog. A cancelled choice returns null and leaves the input untouched.
    File file = dialogs.chooseFile( null, 0, this, pane );
    if ( file != null ) {
      String urlString;
      try {
        urlString = FileUrlUtil.toUrl( file ).toString();
      } catch ( MalformedURLException e1 ) {
        urlString = file.getAbsolutePath();
      }
      pane.setInputValue(
          urlString
      );
    }
  }
}
