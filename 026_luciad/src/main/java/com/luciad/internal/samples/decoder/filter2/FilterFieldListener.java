/*
 * Keeps the FilterModel's filter text in step with a text field by pushing the field's text after
 * every document insert, removal or attribute change.
 */
package com.luciad.internal.samples.decoder.filter2;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FilterFieldListener implements DocumentListener {

  final FilterModel model;
  final JTextField textField;

  FilterFieldListener(FilterModel aModel, JTextField aField) {
    model = aModel;
    textField = aField;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    pushText();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    pushText();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    pushText();
  }

  /**
   * The whole current text is sent each time rather than the edit, so the model always holds the
   * field's latest content.
   */
  private void pushText() {
    model.setFilterText(textField.getText());
  }

}
