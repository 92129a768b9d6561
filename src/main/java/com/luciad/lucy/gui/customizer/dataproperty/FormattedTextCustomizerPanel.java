package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.ParseException;

import javax.swing.SwingConstants;

/**
 * Customizer panel for data property values, which allows the value to be formatted according to a
 * {@link Format}.
 *
 */
class FormattedTextCustomizerPanel extends ALcyDataPropertyCustomizerPanel {

  private final FormattedValueField textField;

  // True if the property value of the object to customize has changed
  private boolean valueChanged;

  private final ValidityListener validityListener;
  private final ChangesPendingListener changesPendingListener;

  private String lastText;

  FormattedTextCustomizerPanel(ILcdFilter aObjectFilter, Format aFormat, ILcyLucyEnv aLucyEnv) {
    super(aObjectFilter, aLucyEnv);

    textField = new FormattedValueField(aFormat, getLucyEnv());
    textField.setHorizontalAlignment(SwingConstants.LEFT);
    textField.setBorder(null);

    setLayout(new BorderLayout());
    add(textField, BorderLayout.CENTER);

    // Keep track of changes
    changesPendingListener = new ChangesPendingListener();
    textField.addActionListener(changesPendingListener);
    validityListener = new ValidityListener();
    textField.addPropertyChangeListener(validityListener);
  }

  // Implementations of ALcyDataPropertyCustomizerPanel methods

  @Override
  protected boolean applyChangesImpl() {

    // Applying is refused while the field holds content that cannot be parsed, so the parse below
    // is expected to succeed.
    if (!isChangesValid()) {
      return false;
    }
    // If the displayed text was actually changed, commit the changes from the text field
    if (hasTextChanged()) {
      try {
        textField.commitEdit();
      } catch (ParseException pe) {
        // Reaching this means the validity flag and the field's content disagree, which the
        // validity listener is meant to keep in step.
        throw new IllegalStateException("Should never happen, apply changes called when changes were not valid!");
      }
    }
    // If the value of the text field was changed, apply it to the property value
    if (valueChanged) {
      TLcdDataPropertyValueContext propertyValue = getPropertyValue();
      Object value = getEnteredValue();
      propertyValue.setValue(value);
    }

    // Resetting here keeps a later apply from writing the same value again.
    setValueChanged(false);

    return true;
  }

  /**
   * Compares against the text recorded at the last update from the object; a null record counts as
   * changed unless the field text is also null.
   */
  private boolean hasTextChanged() {
    if (lastText == null) {
      return textField.getText() != null;
    }
    return !lastText.equals(textField.getText());
  }

  protected void updateCustomizerPanelFromObject() {

    // The action listener is detached so that setting text programmatically does not mark changes
    // as pending.
    textField.removeActionListener(changesPendingListener);
    try {
      if (getObject() == null) {
        textField.setEnabled(false);
        textField.setText("");
        // With no object the field is emptied and disabled, and applying is blocked by marking the
        // changes invalid.
        lastText = "";
        setChangesValid(false);
      } else {
        textField.setEnabled(true);
        Object value = getCurrentValue();
        // The validity listener is removed around setValue so loading the current value does not
        // count as a user change; validity is then read directly instead.
        textField.removePropertyChangeListener(validityListener);
        textField.setValue(value);
        textField.addPropertyChangeListener(validityListener);
        setChangesValid(textField.isValidContent());
        // Recorded after setValue so it holds the formatted text, which hasTextChanged compares
        // against.
        lastText = textField.getText();
      }
    } finally {
      // Done in finally so the listener is restored, and the change flag cleared, even if loading
      // the value throws.
      textField.addActionListener(changesPendingListener);
      setValueChanged(false);
    }
  }

  /**
   * Retrieves the value that was entered in the text field.
   * @return the value that was entered in the text field.
   */
  private Object getEnteredValue() {
    return textField.getValue();
  }

  // Helper methods to access panel specific components

  /**
   * Return the {@link FormattedValueField} through which the value of the data property
   * is displayed and edited.
   * @return the {@link FormattedValueField} through which the value of the data property
   *         is displayed and edited.
   */
  FormattedValueField getTextField() {
    return textField;
  }


  private void setValueChanged(boolean aValueChanged) {
    // The guard only skips redundant assignments; no event is fired either way.
    if (valueChanged != aValueChanged) {
      valueChanged = aValueChanged;
    }
  }

  public Component getComponentToFocus() {
    return textField;
  }

  @Override
  protected void updateHorizontalAlignment(int aHorizontalAlignment) {
    textField.setHorizontalAlignment(aHorizontalAlignment);
  }

  private class ChangesPendingListener
    implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      setChangesPending(true);
    }
  }

  private class ValidityListener
    implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Property names must match those fired by FormattedValueField; any other name is ignored.
      if ("validContent".equals(evt.getPropertyName())) {
          // The new value is unboxed, so a null here would throw a NullPointerException.
          setChangesValid((Boolean) evt.getNewValue());
      }
      else if ("value".equals(evt.getPropertyName())) {
        setValueChanged(true);
      }
    }
  }
}
