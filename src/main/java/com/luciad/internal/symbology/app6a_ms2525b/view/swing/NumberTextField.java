package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import java.math.RoundingMode;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

/**
 * Value editor that encapsulates a formatted text field for numeric input.
 */
public class NumberTextField extends JFormattedTextField implements ValueEditor {

  /**
   * The number format used to set the format for this text field.
   * The number format holds values up to 2 fraction digits.
   */
  private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
  static {
    numberFormat.setMinimumFractionDigits(2);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setRoundingMode(RoundingMode.HALF_EVEN);
  }

  public NumberTextField() {
    super(numberFormat);

  }

  public String getStringValue() {
    // Throws NullPointerException while the field holds no value.
    return this.getValue().toString();
  }
}
