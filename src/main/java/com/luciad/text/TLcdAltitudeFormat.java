package com.luciad.text;

import com.luciad.internal.text.ConvertingMeasureFormat;
import com.luciad.internal.text.TLinCompositeFormat;
import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Format for formatting altitude values, including unit information.
 * Values given to the <code>format</code> method are interpreted in the
 * program unit and displayed in the display unit.
 * <p>
 * By default, the formatter will append the unit short name to the
 * formatted string. This behavior can be overridden by means of the method
 * <code>setAddUnitShortName</code>.
 * <p>
 * You can specify if the unit symbol should be placed left or right from the value
 * by means of the <code>setUnitAlignment</code> method.
 */
public class TLcdAltitudeFormat extends Format implements ILcdFormatter, ILcdParser, Serializable {

  /**
   * Field constant used to construct a FieldPosition object. Indicates that a result of
   * <code>format</code> is a number.
   */
  public static final int NUMBER_FIELD = 1;

  /**
   * Field constant used to construct a FieldPosition object. Indicates that a result of
   * <code>format</code> is a unit.
   */
  public static final int UNIT_FIELD = 2;

  /**
   * Alignment of the unit symbol, place left or right from the value.
   */
  public static class Alignment {
    /**
     * Used only by toString; the constants themselves are compared by identity.
     */
    private final String fName;

    private Alignment(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }

    /**
     * Constant representing the left alignment of the unit symbol.
     */
    public static final Alignment LEFT = new Alignment("left");

    /**
     * Constant representing the right alignment of the unit symbol.
     */
    public static final Alignment RIGHT = new Alignment("right");

  }

  /**
   * Shared by every formatAltitude(double) call. Its field is NumberFormat.INTEGER_FIELD (0), so
   * format passes it straight to the composite format.
   */
  private static final FieldPosition defaultFieldPosition =
      new FieldPosition(NumberFormat.INTEGER_FIELD);
  /**
   * Program and display unit both default to metres, so values are shown unconverted until either
   * unit is changed.
   */
  private TLcdAltitudeUnit programUnit = TLcdAltitudeUnit.METRE;
  private TLcdAltitudeUnit displayUnit = TLcdAltitudeUnit.METRE;
  private boolean addUnitShortName = true;
  private String nanString = "Unknown";
  /**
   * Built lazily on the first format or parse. Until then the setters only store their field
   * values, which configureMeasureFormat and setDisplayUnit apply at build time.
   */
  private TLinCompositeFormat compositeFormat;
  private int fractionDigits = 2;
  private Alignment unitAlignment = Alignment.RIGHT;
  private String affixSeparator = " ";

  public TLcdAltitudeFormat() {
  }

  /**
   * Constructs a <code>TLcdAltitudeFormat</code> with the given display unit.
   * Using this constructor is the same as using the no argument constructor
   * followed by a call to <code>setDisplayUnit</code>.
   *
   * @param aDisplayUnit the unit to use for display of altitude values.
   */
  public TLcdAltitudeFormat(TLcdAltitudeUnit aDisplayUnit) {
    this();
    setDisplayUnit(aDisplayUnit);
  }

  /**
   * Constructs a <code>TLcdAltitudeFormat</code> with the given program and
   * display unit.
   *
   * @param aProgramUnit the unit to use to perform operations on altitude values.
   * @param aDisplayUnit the unit to use for display of altitude values.
   */
  public TLcdAltitudeFormat(TLcdAltitudeUnit aProgramUnit,
                            TLcdAltitudeUnit aDisplayUnit) {
    // The display unit is set first. setProgramUnit then retargets every wrapper, including the
    // active one, once they exist.
    this(aDisplayUnit);
    setProgramUnit(aProgramUnit);
  }

  /**
   * Returns the unit used to perform operations on altitude values: the unit of the values given
   * to the <code>format</code> method.
   *
   * @return the program unit.
   * @see #setProgramUnit
   */
  public TLcdAltitudeUnit getProgramUnit() {
    return programUnit;
  }

  /**
   * Sets the unit used to perform operations on altitude values.
   * For formatting, the program unit is the unit of the values we give as an
   * argument to the <code>format</code> method. To change the unit of values that we
   * generate, use <code>setDisplayUnit</code>.
   *
   * @param aProgramUnit the new unit to use for operations on altitude values.
   * @see #getDisplayUnit
   * @see #setDisplayUnit
   */
  public void setProgramUnit(TLcdAltitudeUnit aProgramUnit) {
    programUnit = aProgramUnit;
    // Before the first build there are no delegates to update.
    if (compositeFormat != null) {
      //update the delegate formatters
      Iterator<Format> formatIterator = compositeFormat.iterator();
      while (formatIterator.hasNext()) {
        // The cast holds because only ConvertingMeasureFormat wrappers are put into the composite
        // format.
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        wrapper.setTargetUnit(aProgramUnit);
      }
    }
  }

  /**
   * Returns the unit used for display of altitude values.
   * The display unit and the program unit are not necessarily the same.
   * The program unit is the unit of the values that are supplied to the
   * <code>format</code> method.
   *
   * @return the unit the values passed to the <code>format</code> method are
   * converted to.
   * @see #setProgramUnit
   */
  public TLcdAltitudeUnit getDisplayUnit() {
    return displayUnit;
  }

  /**
   * Sets the unit used for display of altitude values.
   * For example,
   * </p>
   * <pre>
   * TLcdAltitudeFormat f = new TLcdAltitudeFormat();
   * // values will be displayed in FLIGHT LEVELs
   * f.setDisplayUnit (TLcdAltitudeUnit.FLIGHT_LEVEL);
   * </pre>
   *
   * @param aDisplayUnit the unit to use for display of altitude values.
   * @see #getDisplayUnit
   */
  public void setDisplayUnit(TLcdAltitudeUnit aDisplayUnit) {
    displayUnit = aDisplayUnit;
    if (compositeFormat != null) {
      //search for the format matching the display unit
      Iterator<Format> formatIterator = compositeFormat.iterator();
      boolean formatFound = false;
      // A delegate matches only if both the UOM name and the UOM symbol are equal. The loop stops
      // at the first match.
      while (formatIterator.hasNext() && !formatFound) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper
            .getDelegateFormat();
        if (aDisplayUnit.getUOMName().equals(delegateFormat.getUOM().getUOMName())
            && aDisplayUnit.getUOMSymbol().equals(delegateFormat.getUOM().getUOMSymbol())) {
          compositeFormat.setActiveFormat(wrapper);
          formatFound = true;
        }
      }
      // This handles a unit absent from getAllAltitudeUnits. It is built right-aligned, but
      // setUnitAlignment below corrects the alignment for this unit.
      if (!formatFound) {
        TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(
            aDisplayUnit, false);
        configureMeasureFormat(measureFormat);
        compositeFormat.setActiveFormat(new ConvertingMeasureFormat(
            measureFormat, programUnit));
      }
    }
    // These three run even before the build and reset alignment, separator and fraction digits to
    // the unit's defaults. This replaces values set earlier through setUnitAlignment or
    // setFractionDigits, so call those after setDisplayUnit.
    setUnitAlignment(unitAlignmentFor(aDisplayUnit));
    setAffixSeparator(affixSeparatorFor(aDisplayUnit));
    setFractionDigits(fractionDigitsFor(aDisplayUnit));
  }

  private String affixSeparatorFor(TLcdAltitudeUnit aAltitudeUnit) {
    // Flight levels put the unit symbol directly against the value, without a space.
    return aAltitudeUnit == TLcdAltitudeUnit.FLIGHT_LEVEL ? "" : " ";
  }

  private Alignment unitAlignmentFor(TLcdAltitudeUnit aAltitudeUnit) {
    // Only flight levels place the unit symbol left of the value.
    return aAltitudeUnit == TLcdAltitudeUnit.FLIGHT_LEVEL ?
           Alignment.LEFT :
           Alignment.RIGHT;
  }

  private int fractionDigitsFor(TLcdAltitudeUnit aAltitudeUnit) {
    // Flight levels are shown as whole numbers. Every other unit gets 2 digits, e.g. 12.5 is shown
    // as 12.50.
    return aAltitudeUnit == TLcdAltitudeUnit.FLIGHT_LEVEL ? 0 : 2;
  }


  /**
   * Indicates whether the unit short name is added to the formatted string.
   *
   * @return <code>true</code> if the unit short name is appended.
   */
  public boolean isAddUnitShortName() {
    return addUnitShortName;
  }

  /**
   * Specifies whether the formatter will append the unit short name to the value.
   *
   * @param aAddUnitShortName <code>true</code> iff you want the formatter to append the unit short name.
   * @see #getDisplayUnit
   */
  public void setAddUnitShortName(boolean aAddUnitShortName) {
    addUnitShortName = aAddUnitShortName;
    if (compositeFormat != null) {
      //update the delegate formatters
      Iterator<Format> formatIterator = compositeFormat.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper
            .getDelegateFormat();
        delegateFormat.setAddUOMName(aAddUnitShortName);
      }
    }
  }

  /**
   * Returns the alignment of the unit symbol relative to the value.
   *
   * @return the alignment of the unit symbol.
   */
  public Alignment getUnitAlignment() {
    return unitAlignment;
  }

  /**
   * Specifies whether the formatter will place the unit symbol left or right of the value.
   *
   * @param aUnitAlignment the alignment of the unit symbol relative to the value.
   * @see #getDisplayUnit
   */
  public void setUnitAlignment(Alignment aUnitAlignment) {
    // Unlike setAddUnitShortName, this only changes the active delegate. The others keep the
    // alignment they were built with until they become active through setDisplayUnit.
    unitAlignment = aUnitAlignment;
    if (compositeFormat != null) {
      ConvertingMeasureFormat activeFormat = (ConvertingMeasureFormat) compositeFormat
          .getActiveFormat();
      TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) activeFormat.getDelegateFormat();
      // Alignment instances are compared by identity, so only the LEFT constant gives left
      // alignment.
      delegateFormat.setLeftAligned(aUnitAlignment == Alignment.LEFT);
    }
  }

  /**
   * Sets the separator between the value and the unit symbol of the active format.
   *
   * @param aAffixSeparator the separator to place between value and unit symbol.
   */
  private void setAffixSeparator(String aAffixSeparator) {
    // Only the active delegate receives the separator, as with setUnitAlignment.
    affixSeparator = aAffixSeparator;
    if (compositeFormat != null) {
      ConvertingMeasureFormat activeFormat = (ConvertingMeasureFormat) compositeFormat
          .getActiveFormat();
      TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) activeFormat.getDelegateFormat();
      delegateFormat.setAffixSeparator(aAffixSeparator);
    }
  }

  /**
   * Returns the number of fraction digits.
   *
   * @return the number of digits shown behind the comma/period.
   */
  public int getFractionDigits() {
    return fractionDigits;
  }

  /**
   * Returns what NaN is formatted to.
   *
   * @return the string NaN values are formatted to.
   */
  public String getNaNString() {
    return nanString;
  }

  /**
   * Sets what NaN is formatted to.
   *
   * @param aNaNString the string NaN values are formatted to.
   */
  public void setNaNString(String aNaNString) {
    nanString = aNaNString;
    if (compositeFormat != null) {
      //update the delegate formatters
      Iterator<Format> formatIterator = compositeFormat.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper
            .getDelegateFormat();
        delegateFormat.setNaNString(aNaNString);
      }
    }
  }

  /**
   * Sets the number of fraction digits.
   *
   * @param aFractionDigitCount the number of digits to show behind the comma/period.
   */
  public void setFractionDigits(int aFractionDigitCount) {
    this.fractionDigits = aFractionDigitCount;
    if (compositeFormat != null) {
      //update the delegate formatters
      Iterator<Format> formatIterator = compositeFormat.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper
            .getDelegateFormat();
        // Minimum and maximum are set equal, so exactly this many digits appear. For example, with
        // 2 digits, 3 becomes 3.00 and 3.456 is rounded to two digits.
        delegateFormat.setMinimumFractionDigits(aFractionDigitCount);
        delegateFormat.setMaximumFractionDigits(aFractionDigitCount);
      }
    }
  }

  /**
   * Creates one wrapper per known altitude unit, each converting from the current program unit.
   * The closing setDisplayUnit call then picks the active wrapper and applies the unit defaults;
   * the current unit alignment and fraction digits are kept.
   */
  private void buildFormats() {
    TLcdAltitudeUnit[] altitudeUnits = TLcdAltitudeUnit.getAllAltitudeUnits();
    List<Format> formatlist = new Vector<Format>();
    for (TLcdAltitudeUnit altitudeUnit : altitudeUnits) {
      // Flight level delegates start left-aligned and all others right-aligned, matching
      // unitAlignmentFor.
      TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(altitudeUnit, unitAlignmentFor(altitudeUnit) == Alignment.LEFT);
      configureMeasureFormat(measureFormat);
      formatlist.add(new ConvertingMeasureFormat(measureFormat, programUnit));
    }
    compositeFormat = new TLinCompositeFormat(formatlist);
    Alignment alignment = unitAlignment;
    int digits = fractionDigits;
    setDisplayUnit(getDisplayUnit());
    setUnitAlignment(alignment);
    setFractionDigits(digits);
  }

  private void configureMeasureFormat(TLinISO19103MeasureFormat aMeasureFormat) {
    aMeasureFormat.setAddUOMName(addUnitShortName);
    // Grouping is off, so no thousands separators are inserted.
    aMeasureFormat.setGroupingUsed(false);
    aMeasureFormat.setNaNString(nanString);
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    // A null argument also fails this check and is rejected.
    if (!(aObject instanceof Number)) {
      throw new IllegalArgumentException("TLcdAltitudeFormat: format[" + aObject + "]: not a Number");
    }
    if (compositeFormat == null) {
      buildFormats();
    }
    // The number is tagged with the program unit so the active wrapper can convert it to the
    // display unit.
    aObject = new TLcdISO19103Measure(((Number) aObject).doubleValue(), programUnit);
    // fields 1 and 2 are formatted into a fresh position whose indices are copied back
    FieldPosition pos = aFieldPosition;
    if (aFieldPosition.getField() == 1) {
      pos = new FieldPosition(1);
    } else if (aFieldPosition.getField() == 2) {
      pos = new FieldPosition(2);
    }
    StringBuffer result = compositeFormat.format(aObject, aStringBufferToAppendTo, pos);
    // When the caller's position is used directly, these copies leave its indices unchanged.
    aFieldPosition.setBeginIndex(pos.getBeginIndex());
    aFieldPosition.setEndIndex(pos.getEndIndex());
    return result;
  }

  @Override
  public Object parse(String aString) throws IllegalArgumentException {
    try {
      return parseObject(aString);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    if (compositeFormat == null) {
      buildFormats();
    }
    // A parsed measure is reduced to its bare value and its unit is dropped. Any other result,
    // including null, is returned as is.
    Object o = compositeFormat.parseObject(aString, aParsePosition);
    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;
      return measure.getValue();
    } else {
      return o;
    }
  }

  /**
   * Convenience function to format altitude values.
   * This is a shortcut for
   * </p>
   * <pre>
   * String ret = format(aAltitude, new StringBuffer(), new FieldPosition(0)).toString();
   * </pre>
   *
   * @param aAltitude the altitude value we want to format.
   * @return the formatted string.
   */
  public String formatAltitude(double aAltitude) {
    // Uses field 0, so the shared position is handed on unchanged.
    return formatAltitude(aAltitude, new StringBuffer(), defaultFieldPosition)
        .toString();
  }

  /**
   * Convenience function to format altitude values; more complex variant.
   * This is a shortcut for
   * </p>
   * <pre>
   * StringBuffer toAppendTo = ...
   * FieldPosition pos = ...
   * StringBuffer ret = format (Double.valueOf (aAltitude), toAppendTo, pos);
   * </pre>
   *
   * @param aAltitude             the altitude value we want to format.
   * @param aToAppendToSFCT the string buffer we want appended to.
   * @param aFieldPosition           a FieldPosition object
   * @return the formatted string, if the format method would have been
   * called with the same parameters.
   */
  public StringBuffer formatAltitude(double aAltitude, StringBuffer aToAppendToSFCT,
                                     FieldPosition aFieldPosition) {
    return format(Double.valueOf(aAltitude), aToAppendToSFCT, aFieldPosition);
  }

  /**
   * Formats an altitude value into the specified string buffer, in the current display unit.
   *
   * @param aAltitude       the altitude value we want to format.
   * @param aToAppendToSFCT the string buffer we want appended to.
   * @return the string buffer the result was appended to.
   */
  public StringBuffer formatAltitude(double aAltitude, StringBuffer aToAppendToSFCT) {
    return formatAltitude(aAltitude, aToAppendToSFCT, defaultFieldPosition);
  }

  /**
   * Parses an altitude from the given String, in the current display unit.
   *
   * @param aAltitudeString the string to parse.
   * @return the altitude, in the program unit.
   * @throws ParseException if the string cannot be parsed.
   */
  public double parseAltitude(String aAltitudeString) throws ParseException {
    return parseAltitude(aAltitudeString, new ParsePosition(0));
  }

  /**
   * Parses an altitude from the given String, starting at position <code>aParsePosition</code>.
   * If successful, <code>aParsePosition</code> is updated to the index after the end of
   * the altitude value, in the current display unit.
   * <p>
   * If the parsing operation fails, a ParseException is thrown and the state of
   * <code>aParsePosition</code> is not defined.
   *
   * @param aAltitudeString the string to parse.
   * @param aParsePosition  the position to start parsing at.
   * @return the altitude, in the program unit.
   * @throws ParseException if and only if the parse operation failed.
   */
  public double parseAltitude(String aAltitudeString, ParsePosition aParsePosition) throws ParseException {
    // An empty string fails at once with error offset 0, before formats are built.
    if (aAltitudeString.length() == 0) {
      throw new ParseException("An empty string cannot be converted to an altitude", 0);
    }
    Object o = parseObject(aAltitudeString, aParsePosition);
    if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    throw new ParseException("The altitude could not be parsed", aParsePosition.getErrorIndex());
  }

  @Override
  public String toString() {
    return "TLcdAltitudeFormat{" +
        "ProgramUnit=" + programUnit +
        ", DisplayUnit=" + displayUnit +
        '}';
  }

  @Override
  public Object clone() {
    // super.clone copies fields shallowly. The composite format is cloned so that setters on the
    // clone do not alter this instance's delegates.
    TLcdAltitudeFormat clone = (TLcdAltitudeFormat) super.clone();

    clone.programUnit = programUnit;
    clone.displayUnit = displayUnit;
    if (compositeFormat != null) {
      clone.compositeFormat = (TLinCompositeFormat) compositeFormat.clone();
    }
    clone.unitAlignment = unitAlignment;

    return clone;
  }

}
