package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.common.HintLabel;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A symbol customizer which allows the user to type any text.
 */
abstract class TextValueCustomizer extends BaseCustomizer {

  final private JTextField textField;
  final private JComponent panel;
  final private HintLabel hintField;

  /**
   * Creates a populates the component.
   *
   * @param aFireModelChange   Determines whether the model will be notified of the change. Application models
   *                           will want to set this to {@code true} in order to generate repaint notifications.
   * @param aStringTranslator
   */
  public TextValueCustomizer(String aHint, boolean aFireModelChange, ILcdStringTranslator aStringTranslator) {
    super(aFireModelChange, aStringTranslator);

    panel = new JPanel(new BorderLayout());

    textField = createTextField();
    textField.setColumns(5);
    textField.setToolTipText(translate("Press enter to set the value"));
    // The hint label is attached to the text field and shown through the decorated component.
    hintField = new HintLabel(aHint, textField);
    panel.add(HintLabel.decorate(textField, hintField));

    // Text is committed both on focus loss and on Enter. When Enter is followed by focus loss, the
    // second commit finds the values equal and does nothing.
    textField.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
        commitText();
      }
    });

    textField.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        commitText();
      }
    });
  }

  protected JTextField createTextField() {
    return new JTextField();
  }

  private void commitText() {
    final Object symbol = getSymbol();
    String selectedValue = textField.getText();
    // Empty text counts as null, so clearing the field removes the value. An empty field is not
    // treated as a change from null.
    if ("".equals(selectedValue)) {
      selectedValue = null;
    }
    if (symbol != null) {
      final String previousValue = getValueFromSymbol(symbol);
      // A change is applied only when the text differs from the symbol's value, null-safe.
      if ((selectedValue == null && previousValue != null) || (selectedValue != null && !selectedValue.equals(previousValue))) {
        final String finalSelectedValue = selectedValue;
        // Captured before the change so the second runnable can restore it.
        final String oldValue = getValueFromSymbol(symbol);
        applyChange(new Runnable() {
          @Override
          public void run() {
            setValueOnSymbol(symbol, finalSelectedValue);
          }
        }, new Runnable() {
          @Override
          public void run() {
            setValueOnSymbol(symbol, oldValue);
          }
        });

      }
    }
  }

  public void setHint(String aHint) {
    hintField.setText(aHint);
  }

  public JTextField getTextField() {
    return textField;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This implementation updates the text field.
   */
  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    // With no symbology the text is left unchanged, but the enabled state below is still updated.
    if (aMilitarySymbology != null) {
      String newValue = (aSymbol != null) ? getValueFromSymbol(aSymbol) : null;
      String oldValue = textField.getText();
      if (!Objects.equals(oldValue, newValue)) {
        textField.setText(newValue);
      }
    } else {
      // do not change the text
    }
    // Disabled when there is no symbol or the symbol cannot hold a text value.
    textField.setEnabled(aSymbol != null && hasValue(aSymbol));
  }

  /**
   * Sets a text value on the symbol.
   *
   * @param symbol the symbol to set the value on.
   * @param value  the value to set.
   */
  protected abstract void setValueOnSymbol(Object symbol, String value);

  /**
   * Returns the current value of this symbol.
   *
   * @param symbol the symbol to get the current value from.
   */
  protected abstract String getValueFromSymbol(Object symbol);

  /**
   * Returns whether the given symbol can have a text value.
   * @param symbol the symbol to test.
   * @return {@code true} if the symbol can have a text value, {@code false} if not.
   */
  protected abstract boolean hasValue(Object symbol);

  @Override
  public JComponent getComponent() {
    return panel;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    textField.setEnabled(aEnabled);
  }

  public void setTooltipText(String aText) {
    textField.setToolTipText(aText);
  }
}
