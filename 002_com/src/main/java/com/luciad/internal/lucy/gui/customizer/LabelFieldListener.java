/*
 * Commits the name field's text to the panel when the user presses Enter or the field loses focus.
 * Changes are marked pending only if the text differs from the layer's label.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.JTextField;

class LabelFieldListener implements ActionListener, FocusListener {

  final LayerPropertiesPanel owner;

  LabelFieldListener(LayerPropertiesPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    commitText(e);
  }

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    commitText(e);
  }

  private void commitText(EventObject aEvent) {
    // The event source must be a JTextField; the panel attaches this listener to its name field.
    String eNewText = ((JTextField) aEvent.getSource()).getText();
    // Passes true so that a real change also marks the panel as having pending changes.
    owner.setLabelText(eNewText, true);
  }
}
