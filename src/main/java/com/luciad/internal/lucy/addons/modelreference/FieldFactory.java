package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Helper class that contains functionality to simplify the creation of specialized text fields.
 */
class FieldFactory {

  /**
   * The interface which need to be implemented if the panel wants that its field can be diabled.
   */
  public interface DisableableEditor {

    /**
     * If the method returns true, the component can be enabled disabled during runtime
     *
     * @return true if the component supports disabling
     */
    boolean isDisableable();

    /**
     * Set true, if the component can be disabled during runtime.
     *
     * @param aDisableAble true, if the component can be disabled during runtime
     */
    void setDisableable(boolean aDisableAble);
  }

  public static final Class[] labelClasses = {JLabel.class};

  private FieldFactory() {
  }

  /**
   * Creates a field to display values in degrees, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createDegreesField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    // Configure Formatted field
    return new EditableTextField(aCustomEditor, new DegreesFormat(), aLucyEnv);
  }

  /**
   * Creates a field to display values in meters, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createMetersField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    // Configure Formatted field
    return new EditableTextField(aCustomEditor, new UnitFormat("m"), aLucyEnv);
  }

  /**
   * Creates a field to display values in arcseconds, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createArcSecondsField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    return new EditableTextField(aCustomEditor, new UnitFormat("\"", new SecondsFormat()), aLucyEnv);
  }

  /**
   * Creates a field to display values in degrees, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createDegreeSymbolField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    return new EditableTextField(aCustomEditor, new UnitFormat("\u00B0"), aLucyEnv);
  }

  /**
   * Creates a field to display the inverse flattening of an ellipsoid, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createInverseFlatteningField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    // The inverse flattening has no unit and needs many decimals, for example 298.257223563.
    return new EditableTextField(aCustomEditor, new DecimalFormat("0.#########"), aLucyEnv);
  }

  /**
   * Creates a field to display scale difference values in parts per million (PPM) w.r.t. scale factor 1, and returns it.
   *
   * @param aCustomEditor The customizer panel in which the field is placed.
   * @param aLucyEnv      the Lucy environment
   * @return The created field.
   */
  public static JFormattedTextField createScaleDifferenceField(ILcyCustomizerPanel aCustomEditor, ILcyLucyEnv aLucyEnv) {
    return new EditableTextField(aCustomEditor, new ScaleDifferenceFormat(), aLucyEnv);
  }

  /**
   * Helper method that returns the default value of the text field in an {@code double}.
   * <p>
   * Any value different from a double value will be replaced with the given default value.
   * </p>
   *
   * @param aTextField    The text field to return the value of.
   * @param aDefaultValue The default value to use if the value of the text field cannot be returned as a double.
   * @return The content of the text field, or the default value.
   */
  public static double getDoubleValue(JFormattedTextField aTextField, double aDefaultValue) {
    // A null or non-numeric value, such as one left by a format that could not parse the text,
    // yields the default.
    Object object = aTextField.getValue();
    if (object instanceof Number) {
      return ((Number) object).doubleValue();
    }
    return aDefaultValue;
  }

  /**
   * Helper method to set a double value to a text field.
   *
   * @param aTextField The text field to set the value to.
   * @param aValue     The double value to set as the value of the text field.
   */
  public static void setDoubleValue(JFormattedTextField aTextField, double aValue) {
    // The value is boxed to a Double, so the field's format always receives a Number and never
    // hits its IllegalArgumentException branch.
    aTextField.setValue(aValue);
  }

  /**
   * Field that applies its customizer panel's changes on commit, on Enter and on focus loss, so
   * the panel sees an edit whichever way it ends.
   */
  private static class EditableTextField extends FormattedValueField implements DisableableEditor {
    private ILcyCustomizerPanel customizerPanel;
    private boolean disableable = true;

    public EditableTextField(ILcyCustomizerPanel aCustomEditor, Format aFormat, ILcyLucyEnv aLucyEnv) {
      super(aFormat, aLucyEnv);
      customizerPanel = aCustomEditor;
      // Separate listener instances for action and focus events; both call the same applyChanges
      // on the same panel.
      addActionListener(new CustomizerPanelListener(customizerPanel));
      addFocusListener(new CustomizerPanelListener(customizerPanel));
    }

    @Override
    public void commitEdit() throws ParseException {
      // The value is committed first, so applyChanges reads the new value rather than the previous
      // one.
      super.commitEdit();
      // forward the changes to the customizer panel
      customizerPanel.applyChanges();
    }

    @Override
    public boolean isDisableable() {
      return disableable;
    }

    @Override
    public void setDisableable(boolean aDisableAble) {
      disableable = aDisableAble;
      // Turning disableable off forces the field disabled for good, because setEnabled below is
      // then ignored. The background colour is not updated on this path.
      if (!disableable) {
        super.setEnabled(false);
      }
    }

    @Override
    public void setEnabled(boolean aEnabled) {
      // A non-disableable field ignores every enable or disable request. Otherwise the background
      // follows the look-and-feel colours for active and inactive text fields.
      if (disableable) {
        super.setEnabled(aEnabled);
        setBackground(UIManager.getColor(aEnabled ? "TextField.background" : "TextField.inactiveBackground"));
      }
    }
  }

  private static class CustomizerPanelListener implements ActionListener,
                                                          FocusListener {
    private ILcyCustomizerPanel customizerPanel;

    /**
     * Creates a new listener that applies the changes of the given customizer panel.
     *
     * @param aCustomEditor The customizer panel whose changes are applied.
     */
    public CustomizerPanelListener(ILcyCustomizerPanel aCustomEditor) {
      customizerPanel = aCustomEditor;
    }

    public void actionPerformed(ActionEvent aEvent) {
      customizerPanel.applyChanges();
    }

    /**
     * Selects the whole text on focus so typing replaces the old value. The call is deferred so it
     * runs after the focus event has been fully handled. Non-editable fields keep their selection.
     */
    @Override
    public void focusGained(FocusEvent aEvent) {
      // The cast assumes the listener is attached only to text fields, as EditableTextField does.
      final JTextField source = (JTextField) aEvent.getSource();
      if (source.isEditable()) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            source.selectAll();
          }
        });
      }
    }

    public void focusLost(FocusEvent aEvent) {
      customizerPanel.applyChanges();
    }
  }

  /**
   * Plain decimal number, with no unit suffix and no grouping separators, up to 10 fraction
   * digits.
   */
  private static class DegreesFormat extends Format {
    // A number format to display and read in the values.
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public DegreesFormat() {
      numberFormat.setGroupingUsed(false);
      numberFormat.setMaximumFractionDigits(10);
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
      if (aObject instanceof Number) {
        double value = ((Number) aObject).doubleValue();
        aStringBufferToAppendTo.append(format(value));
        return aStringBufferToAppendTo;
      } else {
        throw new IllegalArgumentException("MyDegreesFormat: format[" + aObject + "]: not a Number");
      }
    }

    @Override
    public Object parseObject(String aString, ParsePosition aParsePosition) {
      try {
        return parseValue(aString, aParsePosition);
      } catch (ParseException ignore) {
      }
      return null;
    }

    @Override
    public Object parseObject(String aString) throws ParseException {
      if (aString != null && aString.isEmpty()) {
        return Double.valueOf(Double.NaN);
      }
      return super.parseObject(aString);
    }

    /**
     * Formats the given double as a String
     *
     * @param aValue the value
     * @return a human readable representation
     */
    public String format(double aValue) {
      // NaN is shown as an empty field, and an empty field parses back to NaN, so "no value"
      // round-trips.
      return Double.isNaN(aValue) ? "" : "" + numberFormat.format(aValue);
    }

    /**
     * Parses the string as a double
     *
     * @param aString        the string to parse
     * @param aParsePosition the indicator of the position where to start looking for
     * @return the value this string represents
     * @throws ParseException if the string could not be parsed
     */
    public double parseValue(String aString, ParsePosition aParsePosition) throws ParseException {
      if (aString == null || aString.isEmpty()) {
        return Double.NaN;
      }

      Number number_object = numberFormat.parse(aString, aParsePosition);
      // Text with no leading number yields 0 rather than NaN.
      return number_object == null ? 0 : number_object.doubleValue();
    }
  }

  /**
   * Number followed by a unit symbol, e.g. 12.5 formats as "12.5m". The wrapped format decides how
   * the number itself is converted.
   */
  private static class UnitFormat extends Format {
    // A number format to display and read in the values.
    private Format numberFormat;
    // The string to display behind the value, or to check for after the value
    private String unitSymbol;

    /**
     * Creates a UnitFormat with the given unit symbol, without any unit conversion, and with at most 10 fraction digits.
     *
     * @param aUnitString The symbol to use.
     */
    public UnitFormat(String aUnitString) {
      this(aUnitString, NumberFormat.getNumberInstance());
    }

    /**
     * Creates a UnitFormat with the given unit symbol, using the given {@code Format} for the numbers.
     * A {@code NumberFormat} is limited to at most 10 fraction digits.
     *
     * @param aUnitString   The symbol to use.
     * @param aNumberFormat The {@code Format} to use for the numbers.
     */
    public UnitFormat(String aUnitString, Format aNumberFormat) {
      unitSymbol = aUnitString;
      numberFormat = aNumberFormat;

      // Only a NumberFormat can be limited here. A custom Format such as SecondsFormat keeps its
      // own settings.
      if (numberFormat instanceof NumberFormat) {
        ((NumberFormat) numberFormat).setGroupingUsed(false);
        ((NumberFormat) numberFormat).setMaximumFractionDigits(10);
      }
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
      if (aObject instanceof Number) {
        double value = ((Number) aObject).doubleValue();
        aStringBufferToAppendTo.append(format(value));
        return aStringBufferToAppendTo;
      } else {
        throw new IllegalArgumentException("MyFormatWithUnit: format[" + aObject + "]: not a Number");
      }
    }

    @Override
    public Object parseObject(String aString, ParsePosition aParsePosition) {
      try {
        return parseValue(aString, aParsePosition);
      } catch (ParseException ignore) {
      }

      return null;
    }

    /**
     * Formats the given double as a String
     *
     * @param aValue the value
     * @return a human readable representation
     */
    public String format(double aValue) {
      return Double.isNaN(aValue) ? "" : "" + numberFormat.format(aValue) + unitSymbol;
    }

    /**
     * Parses the string as a double
     *
     * @param aString        the string to parse
     * @param aParsePosition the indicator of the position where to start looking for
     * @return the value this string represents
     * @throws ParseException if the string could not be parsed
     */
    public double parseValue(String aString, ParsePosition aParsePosition) throws ParseException {
      if (aString == null || aString.isEmpty()) {
        return Double.NaN;
      }

      // Find the number.
      Object number_object = numberFormat.parseObject(aString, aParsePosition);
      // Text with no leading number yields 0.0 rather than NaN.
      double number_double = number_object instanceof Number ? ((Number) number_object).doubleValue() : 0.0;

      // Find the unit
      int i = aParsePosition.getIndex();
      // After the number, whitespace is skipped. Then the unit must follow, or the error index
      // marks the first other character. If the text ends right after the number, the unit is
      // optional. Example with "m": "12.5 m" and "12.5" both give 12.5; "12.5 km" sets the error
      // index at 'k'.
      while (i < aString.length()) {
        char c = aString.charAt(i);
        if (Character.isWhitespace(c)) {
          i++;
          continue;
        }
        if (c == unitSymbol.charAt(0) && aString.startsWith(unitSymbol, i)) {
          aParsePosition.setIndex(i + unitSymbol.length());
        } else {
          aParsePosition.setErrorIndex(i);
        }
        break;
      }

      return number_double;
    }
  }

  /**
   * Value is held in radians and shown in arcseconds, with no unit symbol. UnitFormat adds the
   * symbol.
   */
  private static class SecondsFormat extends Format {
    // A number format to display and read in the values.
    private NumberFormat numberFormat;

    /**
     * Creates a SecondsFormat.
     */
    public SecondsFormat() {
      numberFormat = NumberFormat.getNumberInstance();
      numberFormat.setGroupingUsed(false);
      numberFormat.setMaximumFractionDigits(10);

    }


    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
      if (aObject instanceof Number) {
        double value = ((Number) aObject).doubleValue();
        aStringBufferToAppendTo.append(formatSeconds(value));
        return aStringBufferToAppendTo;
      } else {
        throw new IllegalArgumentException("MySecondsFormat: format[" + aObject + "]: not a Number");
      }
    }

    @Override
    public Object parseObject(String aString, ParsePosition aFieldPosition) {
      try {
        return parseSeconds(aString, aFieldPosition);
      } catch (ParseException ignore) {
      }
      return null;
    }

    /**
     * Formats the given double (given in radians) as a String
     *
     * @param aSeconds the value
     * @return a human readable representation in seconds
     */
    public String formatSeconds(double aSeconds) {
      // Radians to arcseconds: degrees times 3600. For example 4.8481e-6 rad shows as 1.
      return Double.isNaN(aSeconds) ? "" : "" + numberFormat.format(Math.toDegrees(aSeconds) * 60.0 * 60.0);
    }

    /**
     * Parses the string, which is supposed to represent a value in seconds.
     *
     * @param aSecondsString the string to parse
     * @param aParsePosition the indicator of the position where to start looking for
     * @return the radian value this string represents
     * @throws ParseException if the string could not be parsed
     */
    public double parseSeconds(String aSecondsString, ParsePosition aParsePosition) throws ParseException {
      if (aSecondsString == null || aSecondsString.isEmpty()) {
        return Double.NaN;
      }
      // Find the number.
      Number number_object = numberFormat.parse(aSecondsString, aParsePosition);
      double number_double = number_object == null ? 0 : number_object.doubleValue();

      // Convert to radians and return.
      return Math.toRadians(number_double / 60.0 / 60.0);
    }
  }

  /**
   * Scale factor held as a ratio near 1 and shown as parts per million away from 1, up to 6
   * fraction digits.
   */
  private static class ScaleDifferenceFormat extends Format {
    // A number format to display and read in the values.
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public ScaleDifferenceFormat() {
      numberFormat.setGroupingUsed(false);
      numberFormat.setMaximumFractionDigits(6);
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
      if (aObject instanceof Number) {
        double value = ((Number) aObject).doubleValue();
        aStringBufferToAppendTo.append(formatScaleDifference(value));
        return aStringBufferToAppendTo;
      } else {
        throw new IllegalArgumentException("MyScaleDifferenceFormat: format[" + aObject + "]: not a Number");
      }
    }

    @Override
    public Object parseObject(String aString, ParsePosition aParsePosition) {
      try {
        return parseScaleDifference(aString, aParsePosition);
      } catch (ParseException ignore) {
      }
      return null;
    }

    /**
     * Formats the given scale difference as a String
     *
     * @param aScaleDifference the value
     * @return a human readable representation in parts per million (PPM) w.r.t. scale factor 1
     */
    public String formatScaleDifference(double aScaleDifference) {
      // For example 1.000025 shows as 25, and 0.99999 shows as -10.
      return Double.isNaN(aScaleDifference) ? "" : "" + numberFormat.format((aScaleDifference - 1) * 1E6);
    }

    /**
     * Parses the string, which is supposed to represent a scale difference value in PPM w.r.t. scale factor 1.
     *
     * @param aScaleDifference the string to parse
     * @param aParsePosition   the indicator of the position where to start looking for
     * @return the value this string represents
     * @throws ParseException if the string could not be parsed
     */
    public double parseScaleDifference(String aScaleDifference, ParsePosition aParsePosition) throws ParseException {
      if (aScaleDifference == null || aScaleDifference.isEmpty()) {
        return Double.NaN;
      }
      // Find the number.
      Number number_object = numberFormat.parse(aScaleDifference, aParsePosition);
      // Text with no leading number yields 0 PPM, that is scale factor 1.
      double number_double = number_object == null ? 0 : number_object.doubleValue();

      // Inverse of the format: "25" gives 1.000025.
      return 1 + number_double / 1E6;
    }
  }

}
