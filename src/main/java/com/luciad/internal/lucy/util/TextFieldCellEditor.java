/*
 * A table cell editor around a FormattedValueField. The replaced delegate loads cell values into
 * the field through setValue. Reading the editor value and stopping editing both first commit the
 * typed text when it parses. Text that does not parse stays uncommitted, and the field's last
 * committed value is used.
 */
package com.luciad.internal.lucy.util;

import java.text.ParseException;

import javax.swing.DefaultCellEditor;

public class TextFieldCellEditor extends DefaultCellEditor {

  public TextFieldCellEditor(final com.luciad.internal.samples.lucy.util.FormattedValueField aTextfield) {
    super(aTextfield);
    aTextfield.setBorder(null);
    // Replacing the inherited delegate makes cell values go through the field's setValue rather
    // than being set as plain text.
    this.delegate = new EditorDelegate() {

      public void setValue(Object aValue) {
        aTextfield.setValue(aValue);
      }
    };
  }

  @Override
  public Object getCellEditorValue() {
    com.luciad.internal.samples.lucy.util.FormattedValueField textField = (com.luciad.internal.samples.lucy.util.FormattedValueField) editorComponent;
    // commitEdit runs only after isEditValid reports that the text parses, which is why the
    // ParseException is ignored below.
    if (textField.isEditValid()) {
      try {
        textField.commitEdit();
      } catch (ParseException e) {
        // ignore. Will not happen.
      }
    }

    return textField.getValue();
  }

  @Override
  public boolean stopCellEditing() {
    com.luciad.internal.samples.lucy.util.FormattedValueField textField = (com.luciad.internal.samples.lucy.util.FormattedValueField) editorComponent;
    if (textField.isEditValid()) {
      try {
        textField.commitEdit();
      } catch (ParseException aE) {
        // ignore. Will not happen.
      }
    }
    // The base class then ends editing and notifies listeners; the table reads the committed value
    // through getCellEditorValue.
    return super.stopCellEditing();
  }
}
