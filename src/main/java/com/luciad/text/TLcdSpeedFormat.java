package com.luciad.text;

import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.internal.text.TLinCompositeFormat;
import com.luciad.internal.text.ConvertingMeasureFormat;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Formatter/Parser for speeds/velocities.
 * Make sure to set the programUnit and the userUnit apropriately
 *
 */
public class TLcdSpeedFormat extends Format implements ILcdFormatter, ILcdParser, Serializable {
  /**
   * Indicates the number field in a FieldPosition object.
   */
  public static final int NUMBER_FIELD = 1;
  /**
   * Indicates the unit field in a FieldPosition object.
   */
  public static final int UNIT_FIELD = 2;
  /**
   * Shared by the formatSpeed overloads that take no position. Its field 0 is neither NUMBER_FIELD
   * nor UNIT_FIELD, so format passes it straight to the delegate.
   */
  private static final FieldPosition DEFAULT_FIELD_POSITION = new FieldPosition(0);

  private TLcdSpeedUnit programUnit = TLcdSpeedUnit.MS;
  private TLcdSpeedUnit displayUnit = TLcdSpeedUnit.MS;
  private boolean addUnitShortName = true;
  private String naNString = "Unknown";
  /**
   * Built lazily by initFormats on the first format or parse. Until then the setters only store
   * their values, and configureFormat applies them when the formats are built.
   */
  private TLinCompositeFormat formatList;
  private int fractionDigits = 2;

  /**
   * Creates a new speed format, with units of speed
   * <code>1 meter per second</code>. These settings can be changed
   * with the <code>setDisplayUnit()</code> and
   * <code>setProgramUnit()</code> methods.
   */
  public TLcdSpeedFormat() {
  }

  /**
   * Creates a new speed format, with user unit set to the specified
   * unit. The program unit is defaulted to
   * <code>1 meter per second</code> and can be changed with the
   * <code>setProgramUnit()</code> method.
   *
   * @param aUserUnit a user unit
   */
  public TLcdSpeedFormat(TLcdSpeedUnit aUserUnit) {
    this();
    setDisplayUnit(aUserUnit);
  }


  /**
   * Creates a new speed format with a program unit and a user unit.
   *
   * @param aProgramUnit a speed program unit
   * @param aUserUnit a speed user unit
   */
  public TLcdSpeedFormat(TLcdSpeedUnit aProgramUnit, TLcdSpeedUnit aUserUnit) {
    this(aUserUnit);
    setProgramUnit(aProgramUnit);
  }


  /**
   * Returns the current program unit.
   *
   * @return the program unit
   */
  public TLcdSpeedUnit getProgramUnit() {
    return programUnit;
  }

  /**
   * Sets the program unit for this speed format object. This is
   * the unit of all speeds that are passed to <code>format()</code>
   * or <code>formatSpeed()</code>.
   *
   * @param aProgramUnit a speed program unit
   */
  public void setProgramUnit(TLcdSpeedUnit aProgramUnit) {
    // Keeps every wrapper converting from the same unit; initFormats built them all with the
    // program unit current at that time.
    programUnit = aProgramUnit;
    // in case we have SpeedFormats that have already been created, we'll
    // update all of them
    if (formatList != null) {
      // initFormats fills the list only with ConvertingMeasureFormat wrappers around
      // TLinISO19103MeasureFormat. The casts in these setters rely on that.
      Iterator<Format> formatIterator = formatList.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        wrapper.setTargetUnit(aProgramUnit);
      }
    }
  }


  /**
   * Returns the current user unit.
   *
   * @return the user unit
   */
  public TLcdSpeedUnit getDisplayUnit() {
    return displayUnit;
  }

  /**
   * Sets the display unit for this speed format object. This is
   * the unit to which a speed is converted before it is formatted.
   *
   * @param aDisplayUnit a speed display unit
   */
  public void setDisplayUnit(TLcdSpeedUnit aDisplayUnit) {
    displayUnit = aDisplayUnit;
    // in case we have SpeedFormats that have already been created, we'll
    // update all of them
    if (formatList != null) {
      Iterator<Format> formatIterator = formatList.iterator();
      boolean formatFound = false;
      while (formatIterator.hasNext() && !formatFound) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        // Units are matched by UOM name and symbol, not by identity, so an equal unit from another
        // instance reuses the existing format. The loop stops at the first match.
        if (aDisplayUnit.getUOMName().equals(delegateFormat.getUOM().getUOMName()) &&
            aDisplayUnit.getUOMSymbol().equals(delegateFormat.getUOM().getUOMSymbol())) {
          formatList.setActiveFormat(wrapper);
          formatFound = true;
        }
      }
      // the format (unit) could not be found, so that's why we'll create it
      if (!formatFound) {
        // A unit with no matching format gets a new one with the current settings, converting from
        // the current program unit.
        TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(aDisplayUnit, false);
        configureFormat(measureFormat);
        formatList.setActiveFormat(new ConvertingMeasureFormat(measureFormat, programUnit));
      }
    }
  }


  /**
   * Returns whether the UOM name will be added after the
   * number on the <code>format()</code> or <code>formatSpeed()</code>
   * methods.
   *
   * @return <code>true</code> when the UOM name will be added, otherwise
   *         <code>false</code>
   */
  public boolean isAddUnitShortName() {
    return addUnitShortName;
  }

  /**
   * Set to <code>true</code> when you want your formatted strings to be
   * concluded with the UOM name. aAddUnitShortName defines whether
   * the UOM name will be added, after the number, when formatting on
   * the <code>format()</code> or <code>formatSpeed()</code> methods.
   * The default value is <code>true</code>.
   *
   * @param aAddUnitShortName a boolean indicating whether the UOM name is added or not
   */
  public void setAddUnitShortName(boolean aAddUnitShortName) {
    addUnitShortName = aAddUnitShortName;
    // in case we have SpeedFormats that have already been created, we'll
    // update all of them
    if (formatList != null) {
      Iterator<Format> formatIterator = formatList.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setAddUOMName(aAddUnitShortName);
      }
    }
  }


  /**
   * Returns the number of fraction digits used for formatting.
   *
   * @return the number of fraction digits
   */
  public int getFractionDigits() {
    return fractionDigits;
  }

  /**
   * Sets the number of fraction digits used for formatting.
   *
   * @param aFractionDigitCount the number of fraction digits
   */
  public void setFractionDigits(int aFractionDigitCount) {
    fractionDigits = aFractionDigitCount;
    // in case we have SpeedFormats that have already been created, we'll
    // update all of them
    if (formatList != null) {
      Iterator<Format> formatIterator = formatList.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setMinimumFractionDigits(aFractionDigitCount);
        delegateFormat.setMaximumFractionDigits(aFractionDigitCount);
      }
    }
  }


  /**
   * Returns the String representing a NaN (Not-a-Number) value.
   *
   * @return the String representing a NaN value
   */
  public String getNaNString() {
    return naNString;
  }

  /**
   * Sets the String representing a NaN (Not-a-Number) value.
   *
   * @param aNaNString the String representing a NaN value
   */
  public void setNaNString(String aNaNString) {
    naNString = aNaNString;
    // in case we have SpeedFormats that have already been created, we'll
    // update all of them
    if (formatList != null) {
      Iterator<Format> formatIterator = formatList.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setNaNString(aNaNString);
      }
    }
  }


  // private methods

  /**
   * Creates a format for every known speed unit and activates the one of the display unit.
   */
  private void initFormats() {
    TLcdSpeedUnit[] speedUnits = TLcdSpeedUnit.getAllSpeedUnits();
    List<Format> formatlist = new Vector<Format>();
    for (TLcdSpeedUnit unit : speedUnits) {
      // The second argument is true only for the Mach unit.
      TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(unit, unit.getUOMName().equals(TLcdSpeedUnit.Mach.getUOMName()));
      configureFormat(measureFormat);
      formatlist.add(new ConvertingMeasureFormat(measureFormat, programUnit));
    }
    // The list must be assigned before setDisplayUnit runs, because that method selects a format
    // only when the list exists.
    formatList = new TLinCompositeFormat(formatlist);
    // Activates the format of the current display unit.
    setDisplayUnit(getDisplayUnit());
  }

  /**
   * Applies the current settings, so formats built later match what the setters pushed into
   * existing ones.
   */
  private void configureFormat(TLinISO19103MeasureFormat aMeasureFormat) {
    aMeasureFormat.setAddUOMName(addUnitShortName);
    // No grouping, and equal minimum and maximum fraction digits. With the default of 2, 1200.5
    // prints as "1200.50".
    aMeasureFormat.setGroupingUsed(false);
    aMeasureFormat.setMaximumFractionDigits(fractionDigits);
    aMeasureFormat.setMinimumFractionDigits(fractionDigits);
    aMeasureFormat.setNaNString(naNString);
  }


  /**
  * Formats a number, expressed in the program unit, with the format of the
  * display unit.
  */
  @Override
  public StringBuffer format(Object aObject,
                             StringBuffer aStringBufferToAppendTo,
                             FieldPosition aFieldPosition) {
    // null also fails the instanceof test, so it raises IllegalArgumentException rather than
    // NullPointerException.
    if (aObject instanceof Number == false) {
      throw new IllegalArgumentException("TLcdSpeedFormat: format[" + aObject + "]: not a Number");
    }
    if (formatList == null) {
      initFormats();
    }
    // The value is taken to be in the program unit; the active format handles the display unit.
    aObject = new TLcdISO19103Measure(((Number) aObject).doubleValue(), programUnit);
    FieldPosition pos = aFieldPosition;
    // For the number and unit fields the delegate fills a fresh position, and its begin and end
    // are copied back to the caller's. Any other field id passes the caller's position through.
    if (aFieldPosition.getField() == NUMBER_FIELD) {
      pos = new FieldPosition(1);
    } else if (aFieldPosition.getField() == UNIT_FIELD) {
      pos = new FieldPosition(2);
    }
    //Simply delegate to the underlying TLinCompositeFormat
    StringBuffer result = formatList.format(aObject, aStringBufferToAppendTo, pos);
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
    if (formatList == null) {
      initFormats();
    }
    Object o = formatList.parseObject(aString, aParsePosition);
    // A parsed measure is reduced to its bare value as a Double. Anything else, including null on
    // failure, is returned unchanged.
    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;
      return Double.valueOf(measure.getValue());         
    }
    return o;
  }


  // simplified methods

  /**
   * Formats a speed value (in programUnit) to a String.
   *
   * @param aSpeed a speed value
   * @return a formatted String
   */
  public String formatSpeed(double aSpeed) {
    return formatSpeed(aSpeed, new StringBuffer(), DEFAULT_FIELD_POSITION).toString();
  }

  /**
   * Format a speed value (in programUnit) and places it in a StringBuffer object.
   *
   * @param aSpeed          a speed value
   * @param aToAppendToSFCT the StringBuffer to append the formatted speed to
   * @return the formatted speed buffer
   */
  public StringBuffer formatSpeed(double aSpeed, StringBuffer aToAppendToSFCT) {
    return formatSpeed(aSpeed, aToAppendToSFCT, DEFAULT_FIELD_POSITION);
  }

  /**
   * Format a speed value (in programUnit) and places it in a StringBuffer object.
   *
   * @param aSpeed          a speed value
   * @param aToAppendToSFCT the StringBuffer to append the formatted speed to
   * @param aFieldPosition  This can contain the FieldPosition request for a particular
   *                        field (NUMBER_FIELD or UNIT_FIELD)
   * @return the formatted speed buffer
   */
  public StringBuffer formatSpeed(double aSpeed,
                                  StringBuffer aToAppendToSFCT,
                                  FieldPosition aFieldPosition) {
    return format(Double.valueOf(aSpeed), aToAppendToSFCT, aFieldPosition);
  }

  /**
   * Parses a string and returns a speed value.
   *
   * @param aSpeedString the string to parse
   * @return the parsed speed
   * @throws java.text.ParseException if a problem occurs during parsing
   */
  public double parseSpeed(String aSpeedString) throws ParseException {
    return parseSpeed(aSpeedString, new ParsePosition(0));
  }

  /**
   * Parses a string and returns a speed value.
   *
   * @param aSpeedString   the string to parse
   * @param aParsePosition the parse position to start with
   * @return the parsed speed
   * @throws java.text.ParseException if a problem occurs during parsing
   */
  public double parseSpeed(String aSpeedString,
                           ParsePosition aParsePosition) throws ParseException {
    // Checked first so an empty string gets its own message. A null string throws
    // NullPointerException here.
    if (aSpeedString.length() == 0) {
      throw new ParseException("An empty string cannot be converted to a speed", 0);
    }

    Object o = parseObject(aSpeedString, aParsePosition);
    if (o instanceof Number) {
      Number number = (Number) o;
      return number.doubleValue();
    }
    // Any result that is not a Number, including null, ends in a ParseException at the error index
    // the parse recorded.
    throw new ParseException("The speed could not be parsed", aParsePosition.getErrorIndex());
  }


  @Override
  public Object clone() {
    // super.clone copies fields shallowly. formatList is cloned so setters on the copy do not
    // change the original's formats. A null list stays null, and the copy builds its own on first
    // use.
    TLcdSpeedFormat clone = (TLcdSpeedFormat) super.clone();
    clone.programUnit = programUnit;
    clone.displayUnit = displayUnit;
    if (formatList != null) {
      clone.formatList = (TLinCompositeFormat) formatList.clone();
    }
    return clone;
  }
}
