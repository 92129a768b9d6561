/*
 * Recomputes the OK button state of TextInputDialog after every insertion, removal or attribute
 * change in the text area's document, so OK stays enabled exactly while the text is not blank.
 */
package com.luciad.internal.lucy.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {

  final TextInputDialog dialog;

  TextChangeListener(TextInputDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void insertUpdate(DocumentEvent e) {
    dialog.updateOkButton();
  }

  public void removeUpdate(DocumentEvent e) {
    dialog.updateOkButton();
  }

  public void changedUpdate(DocumentEvent e) {
    dialog.updateOkButton();
  }

}
