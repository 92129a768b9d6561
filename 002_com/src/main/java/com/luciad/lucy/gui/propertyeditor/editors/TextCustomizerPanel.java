/*
 * Edits a holder's value as text through a FormattedValueField that parses and formats with a
 * given Format. TextActionListener marks changes pending, while TextPropertyListener tracks
 * content validity and flags value changes. Loading records the shown text; applying commits any
 * text typed since then and writes the field's value to the holder only when a value change was
 * flagged.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.Format;
import java.text.ParseException;

import javax.swing.SwingConstants;

class TextCustomizerPanel extends BaseCustomizerPanel {

  private final FormattedValueField textField;
  private final TextPropertyListener propertyListener;
  private final TextActionListener actionListener;
  /**
   * Set by a field value change and cleared after each load and apply; it decides whether apply
   * writes to the holder.
   */
  private boolean valueChanged;
  /**
   * Text shown right after the last load, used to detect typing not yet committed.
   */
  private String lastText;

  TextCustomizerPanel(ILcdFilter aAcceptFilter, Format aFormat, ILcyLucyEnv aLucyEnv) {
    super(aAcceptFilter, aLucyEnv);
    textField = new FormattedValueField(aFormat, getLucyEnv());
    textField.setHorizontalAlignment(SwingConstants.LEFT);
    textField.setBorder(null);
    setLayout(new BorderLayout());
    add(textField, BorderLayout.CENTER);
    actionListener = new TextActionListener(this);
    textField.addActionListener(actionListener);
    propertyListener = new TextPropertyListener(this);
    textField.addPropertyChangeListener(propertyListener);
  }

  @Override
  protected boolean applyChangesImpl() {
    if (!isChangesValid()) {
      return false;
    }
    // Commit text that was typed but not yet committed to the value of the text field.
    if (hasTextChanged()) {
      try {
        textField.commitEdit();
      } catch (ParseException e) {
        throw new IllegalStateException("Should never happen, apply changes called when changes were not valid!");
      }
    }
    // If committing fires a value property change, the property listener has already set
    // valueChanged, so the committed value is written in this same call.
    if (valueChanged) {
      getViewObject().setValue(getTextValue());
    }
    setValueChanged(false);
    return true;
  }

  private boolean hasTextChanged() {
    // lastText is null only before any load; then any non-null field text counts as a change.
    if (lastText == null) {
      return textField.getText() != null;
    }
    return !lastText.equals(textField.getText());
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    textField.removeActionListener(actionListener);
    try {
      if (getObject() == null) {
        textField.setEnabled(false);
        textField.setText("");
        lastText = "";
        setChangesValid(false);
      } else {
        textField.setEnabled(true);
        // set the text field value without firing a 'validContent' or 'value' property change
        Object value = getCurrentValue();
        textField.removePropertyChangeListener(propertyListener);
        textField.setValue(value);
        textField.addPropertyChangeListener(propertyListener);
        // set the text field change valid state
        setChangesValid(textField.isValidContent());
        // Recording the text after setValue lets hasTextChanged ignore the formatting applied on
        // load.
        lastText = textField.getText();
      }
    } finally {
      textField.addActionListener(actionListener);
      // Runs on every load, including the empty case, so a freshly loaded object never starts
      // marked as changed.
      setValueChanged(false);
    }
  }

  private Object getTextValue() {
    return textField.getValue();
  }

  FormattedValueField getTextField() {
    return textField;
  }

  final void setValueChanged(boolean aValue) {
    if (valueChanged != aValue) {
      valueChanged = aValue;
    }
  }

  @Override
  public Component getComponent() {
    return textField;
  }

  @Override
  protected void setAlignment(int aAlignment) {
    textField.setHorizontalAlignment(aAlignment);
  }
}
