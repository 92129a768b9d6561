/*
 * Forwards window closing on the color chooser dialog to the dialog's cancel method.
 */
package com.luciad.gui.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
  final ColorChooserDialog dialog;

  DialogCloseAdapter(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    dialog.cancel();
  }
}
