/*
 * Handles the open-folder button: it makes the offered folder the accessory's result and cancels
 * the dialog, which AccessoryFileChooser then reports as approval.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class OpenDirectoryListener implements ActionListener {
  final JFileChooser chooser;
  final FileChooserAccessory owner;

  OpenDirectoryListener( FileChooserAccessory owner,
                         JFileChooser chooser ) {
    this.owner = owner;
    this.chooser = chooser;
  }

  public void actionPerformed( ActionEvent event ) {
    owner.selectedFile = owner.pendingFile;
    // The file is set before cancelling so the result check that runs once the dialog closes sees
    // it.
    chooser.cancelSelection();
  }
}
