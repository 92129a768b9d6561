/*
 * Static factories that each build a UnitTextField from the given customizer panel, application
 * environment and a Format chosen for one quantity, plus helpers that read and write a field's
 * value as a double. The Format decides how the stored number is shown and parsed. The panel
 * passed in is the one whose changes are applied when the field commits an edit.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * <p>Factory methods for number text fields, optionally with an associated unit.</p>
 */

class FormattedFields {

  public static final Class[] LABEL_CLASSES = new Class[]{JLabel.class};

  private FormattedFields() {
    // prevents instantiation of utility class
  }

  public static JFormattedTextField createNumberField(ILcyCustomizerPanel applyHandler, ILcyLucyEnv application) {
    return new UnitTextField(applyHandler, new DegreesFormat(), application );
  }

  public static JFormattedTextField createMetersField(ILcyCustomizerPanel applyHandler, ILcyLucyEnv application) {
    return new UnitTextField(applyHandler, new UnitFormat("m"), application );
  }

  public static JFormattedTextField createArcSecondsField(ILcyCustomizerPanel applyHandler, ILcyLucyEnv application) {
    // The quote suffix wraps SecondsFormat, so the field stores radians but shows and accepts
    // arcseconds; for example, 3600" holds about 0.01745.
    return new UnitTextField(applyHandler, new UnitFormat("\"", new SecondsFormat()), application );
  }

  public static JFormattedTextField createDegreesField(ILcyCustomizerPanel applyHandler, ILcyLucyEnv application) {
    return new UnitTextField(applyHandler, new UnitFormat("\u00B0"), application );
  }

  public static JFormattedTextField createScaleDifferenceField(ILcyCustomizerPanel applyHandler, ILcyLucyEnv application) {
    return new UnitTextField(applyHandler, new ScaleDifferenceFormat(), application );
  }

  public static double getDoubleValue(JFormattedTextField aTextField, double aDefaultValue) {
    Object value = aTextField.getValue();
    // The default is used only when the value is not a Number, such as null; a Double NaN is
    // returned as NaN.
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    } else {
      return aDefaultValue;
    }
  }

  public static void setDoubleValue(JFormattedTextField aTextField, double aValue) {
    aTextField.setValue(aValue);
  }

}
