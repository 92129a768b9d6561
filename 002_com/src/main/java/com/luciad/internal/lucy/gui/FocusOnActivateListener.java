/*
 * Moves keyboard focus to the dialog's text area each time the TextInputDialog window is
 * activated, so typing can start at once.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnActivateListener extends WindowAdapter {

  final TextInputDialog dialog;

  FocusOnActivateListener(TextInputDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void windowActivated(WindowEvent e) {
    dialog.textArea.requestFocus();
  }

}
