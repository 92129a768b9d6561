/*
 * Applies the editor's changes when Enter is pressed in a field or when the field loses focus.
 * When an editable text field gains focus, its text is selected afterwards.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.luciad.lucy.gui.propertyeditor.j;

class EllipsoidFieldListener implements ActionListener, FocusListener {

  private j editor;

  public EllipsoidFieldListener(j aEditor) {
    editor = aEditor;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    editor.applyChanges();
  }

  @Override
  public void focusGained(FocusEvent aEvent) {
    // The source is cast without a check, so this listener must be attached only to JTextField
    // instances.
    JTextField field = (JTextField) aEvent.getSource();
    if (field.isEditable()) {
      // The select-all is queued with invokeLater to run after the current focus event has been
      // handled, not during it. Read-only fields are left unselected.
      SwingUtilities.invokeLater(new SelectAllRunnable(this, field));
    }
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
    editor.applyChanges();
  }
}
