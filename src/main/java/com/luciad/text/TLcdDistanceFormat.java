package com.luciad.text;

import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.internal.text.TLinCompositeFormat;
import com.luciad.internal.text.ConvertingMeasureFormat;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdDistanceUnit;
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
 * Allows formatting and parsing distance values into a set of different units.
 * The format operates on double values expressed in a specific
 * "program unit". This "program unit" identifies the units in
 * which distance values are passed to the format. In addition,
 * one can set a "user unit", which  is the
 * unit in which the formatted string is expressed. For example,
 * this format could be used to format (city) distance values
 * expressed in kilometre into miles.
 * <p/>
 * The format allows the use of all units defined by
 * <code>com.luciad.util.TLcdDistanceUnit</code>.
 *
 * @see TLcdDistanceUnit
 */
public class TLcdDistanceFormat
    extends java.text.Format
    implements ILcdFormatter, ILcdParser, Serializable {

  /**
   * Field constant used to construct a FieldPosition object. Indicates a number.
   */
  public static final int NUMBER_FIELD = 1;

  /**
   * Field constant used to construct a FieldPosition object. Indicates a unit.
   */
  public static final int UNIT_FIELD = 2;

  private TLcdDistanceUnit programUnit = TLcdDistanceUnit.METRE_UNIT;
  private TLcdDistanceUnit userUnit = TLcdDistanceUnit.METRE_UNIT;
  private boolean addUnitShortName = true;
  private String naNString = "Unknown";

  /**
   * Built lazily by createFormats on the first format or parse call; setters before that only
   * store their values.
   */
  private TLinCompositeFormat formats;

  /**
   * Minimum and maximum are kept apart; setFractionDigits sets both to one value.
   */
  private int minimumFractionDigits = 2;

  private int maximumFractionDigits = 2;

  /**
   * Constructs a new TLcdDistanceFormat with program unit
   * and user unit set to metre.
   */
  public TLcdDistanceFormat() {
  }

  public TLcdDistanceFormat(TLcdDistanceUnit aUserUnit) {
    this();
    // Runs before formats exist, so it only stores the unit.
    setUserUnit(aUserUnit);
  }

  public TLcdDistanceFormat(TLcdDistanceUnit aProgramUnit, TLcdDistanceUnit aUserUnit) {
    this(aUserUnit);
    setProgramUnit(aProgramUnit);
  }

  /**
   * @return Returns the program unit of this format.
   */
  public TLcdDistanceUnit getProgramUnit() {
    return programUnit;
  }

  public void setProgramUnit(TLcdDistanceUnit aProgramUnit) {
    programUnit = aProgramUnit;

    // Each wrapper converts from the program unit, so all must be updated.
    if (formats != null) {

      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        wrapper.setTargetUnit(aProgramUnit);
      }
    }
  }

  /**
   * @return Returns the user unit for this format.
   */
  public TLcdDistanceUnit getUserUnit() {
    return userUnit;
  }

  public void setUserUnit(TLcdDistanceUnit aUserUnit) {
    userUnit = aUserUnit;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      boolean formatfound = false;

      // The search stops at the first format whose unit name and symbol both match the user unit.
      while (formatIterator.hasNext() && !formatfound) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();

        if (aUserUnit.getUOMName().equals(delegateFormat.getUOM().getUOMName())
            &&
            aUserUnit.getUOMSymbol().equals(delegateFormat.getUOM().getUOMSymbol())) {

          // Adding an existing wrapper again is how the list is told which format is used for the
          // new user unit.
          formats.setActiveFormat(wrapper);
          formatfound = true;
        }
      }

      // if no TLcdDistanceUnit was found with correct name and symbol then we create it.
      if (!formatfound) {
        // Units not found in the list get a new right-aligned format with the current settings.
        TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(aUserUnit, false);
        configureFormat(measureFormat);
        formats.setActiveFormat(new ConvertingMeasureFormat(measureFormat, programUnit));
      }
    }
  }

  /**
   * Indicate whether the unit short name is added to formatted string.
   * By default set to <code>true</code>.
   *
   * @return Returns true if the unit short name is added to formatted string.
   */
  public boolean isAddUnitShortName() {
    return addUnitShortName;
  }

  public void setAddUnitShortName(boolean aAddUnitShortName) {
    addUnitShortName = aAddUnitShortName;

    if (formats != null) {

      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setAddUOMName(aAddUnitShortName);
      }
    }
  }

  /**
   * Gets the fraction digit count for formatting; this is the minimum number of fraction digits.
   */
  public int getFractionDigits() {
    // Only the minimum is returned; after separate min and max calls it may differ from the
    // maximum.
    return minimumFractionDigits;
  }

  /**
   * Sets fraction digit count for formatting, both as minimum and as maximum.
   */
  public void setFractionDigits(int aFractionDigitCount) {
    // Setting both to one value fixes the digit count, e.g. 2 formats 3.14159 as "3.14" and 3 as
    // "3.00".
    setMinimumFractionDigits(aFractionDigitCount);
    setMaximumFractionDigits(aFractionDigitCount);
  }

  /**
   * Sets the minimum number of fraction digits to be shown.
   * If the number in the output is shorter than this number,
   * it will be ended by zeros.
   *
   * @param aMinimumFractionDigits the minimum number of fraction digits to be shown
   */
  public void setMinimumFractionDigits(int aMinimumFractionDigits) {
    // No check against the maximum is made here; each value is passed on as given.
    minimumFractionDigits = aMinimumFractionDigits;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setMinimumFractionDigits(aMinimumFractionDigits);
      }
    }
  }

  /**
   * @return the minimum number of fraction digits to be shown.
   *         If the number in the output is shorter than this number,
   *         it will be ended by zeros.
   */
  public int getMinimumFractionDigits() {
    return minimumFractionDigits;
  }

  /**
   * Sets the maximum number of fraction digits to be shown.
   * If the number in the output has more digits that this number,
   * it will be truncated or rounded.
   *
   * @param aMaximumFractionDigits the maximum number of fraction digits to be shown
   */
  public void setMaximumFractionDigits(int aMaximumFractionDigits) {
    maximumFractionDigits = aMaximumFractionDigits;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setMaximumFractionDigits(aMaximumFractionDigits);
      }
    }
  }

  /**
   * @return the maximum number of fraction digits to be shown.
   *         If the number in the output has more digits that this number,
   *         it will be truncated or rounded.
   */
  public int getMaximumFractionDigits() {
    return maximumFractionDigits;
  }

  /**
   * @return Returns what NaN is formatted to.
   */
  public String getNaNString() {
    return naNString;
  }

  public void setNaNString(String aNaNString) {
    naNString = aNaNString;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ConvertingMeasureFormat wrapper = (ConvertingMeasureFormat) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setNaNString(aNaNString);
      }
    }
  }

  /**
   * Builds one right-aligned format per known distance unit, then reselects the user unit so it
   * becomes active.
   */
  private void createFormats() {
    TLcdDistanceUnit[] distanceUnits = TLcdDistanceUnit.getAllDistanceUnits();
    List<Format> formatlist = new Vector<Format>();

    for (TLcdDistanceUnit unit : distanceUnits) {
      TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(unit, false);
      configureFormat(measureFormat);
      formatlist.add(new ConvertingMeasureFormat(measureFormat, programUnit));
    }

    formats = new TLinCompositeFormat(formatlist);
    setUserUnit(getUserUnit());
  }

  /**
   * Grouping is turned off, so large values print without thousands separators.
   */
  private void configureFormat(TLinISO19103MeasureFormat aMeasureFormat) {
    aMeasureFormat.setAddUOMName(addUnitShortName);
    aMeasureFormat.setGroupingUsed(false);
    aMeasureFormat.setMaximumFractionDigits(maximumFractionDigits);
    aMeasureFormat.setMinimumFractionDigits(minimumFractionDigits);
    aMeasureFormat.setNaNString(naNString);
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    if (!(aObject instanceof Number)) {
      // Only Numbers are accepted.
      throw new IllegalArgumentException("TLcdSpeedFormat: format[" + aObject + "]: not a Number");
    }
    // Formats are built here on first use.
    if (formats == null) {
      createFormats();
    }
    // The value is tagged with the program unit; the active format converts it to the user unit.
    aObject = new TLcdISO19103Measure(((Number) aObject).doubleValue(), programUnit);
    FieldPosition pos = aFieldPosition;
    // The public field constants are mapped onto new FieldPosition objects so the delegate does
    // not change the caller's; their indices are copied back afterwards.
    if (aFieldPosition.getField() == NUMBER_FIELD) {
      pos = new FieldPosition(1);
    } else if (aFieldPosition.getField() == UNIT_FIELD) {
      pos = new FieldPosition(2);
    }
    StringBuffer result = formats.format(aObject, aStringBufferToAppendTo, pos);
    aFieldPosition.setBeginIndex(pos.getBeginIndex());
    aFieldPosition.setEndIndex(pos.getEndIndex());
    return result;
  }

  public Object parse(String aString) throws IllegalArgumentException {
    try {
      return parseObject(aString);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public Object parseObject(String aString, ParsePosition aParsePosition) {
    if (formats == null) {
      createFormats();
    }

    Object o = formats.parseObject(aString, aParsePosition);

    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;

      // A parsed measure is reduced to its plain value.
      return measure.getValue();
    }

    return o;
  }

  /**
   * Formats a distance value into a string in the current user unit.
   *
   * @param aDistance the distance that needs to be formatted.
   * @return the formatted distance.
   */
  public String formatDistance(double aDistance) {
    // Field 0 matches neither NUMBER_FIELD nor UNIT_FIELD, so no field position is reported.
    return formatDistance(aDistance, new StringBuffer(), new FieldPosition(0)).toString();
  }

  /**
   * Formats a distance value into a given StringBuffer.
   *
   * @param aDistance         the distance that needs to be formatted.
   * @param aToAppendToSFCT   the string buffer to which the results are
   *                          put.
   * @return a reference to the string buffer to which the result was added.
   */
  public StringBuffer formatDistance(double aDistance, StringBuffer aToAppendToSFCT) {
    return formatDistance(aDistance, aToAppendToSFCT, new FieldPosition(0));
  }

  /**
   * Formats a distance into the specified string buffer in the current user unit.
   *
   * @param aDistance       the distance that needs to be formatted.
   * @param aToAppendToSFCT the string buffer to which the results are put.
   * @param aFieldPosition  if aFieldPosition.getField() is TLcdDistanceFormat.NUMBER_FIELD
   *                        or TLcdDistanceFormat.UNIT_FIELD, its begin and end index are
   *                        set to the position of that field in the result.
   * @return A reference to the string buffer to which the result was added.
   */
  public StringBuffer formatDistance(double aDistance, StringBuffer aToAppendToSFCT, FieldPosition aFieldPosition) {
    return format(aDistance, aToAppendToSFCT, aFieldPosition);
  }

  /**
   * Parses a distance from a string in the current user unit.
   *
   * @param aDistanceString the string that needs to be parsed.
   * @return the parsed string in double format.
   * @throws ParseException if the string cannot be parsed.
   */
  public double parseDistance(String aDistanceString) throws ParseException {

    return parseDistance(aDistanceString, new ParsePosition(0));
  }

  /**
   * Parses a distance from a string in the current user unit, starting
   * at position <code>aParsePosition</code>.
   * If successful, <code>aParsePosition</code> is update to the index after the end of
   * the assigned value.
   * <p/>
   * If the assignment fails, a ParseException is thrown and the state of <code>aParsePosition</code>
   * is not defined.
   *
   * @param aDistanceString the string that needs to be parsed
   * @return the parsed distance
   * @throws ParseException if and only if the parse operation failed.
   */
  public double parseDistance(String aDistanceString, ParsePosition aParsePosition) throws ParseException {
    // An empty string fails at once with error offset 0, before formats are built.
    if (aDistanceString.length() == 0) {
      throw new ParseException("An empty string cannot be converted to a distance", 0);
    }
    Object o = parseObject(aDistanceString, aParsePosition);
    if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    // Any non-numeric result, including null from a failed parse, becomes a ParseException at the
    // error index the parse reported.
    throw new ParseException("The distance could not be parsed", aParsePosition.getErrorIndex());
  }

  /**
   * Returns a clone of this object. This copy contains the same information as the original.
   */
  public Object clone() {
    // super.clone copies every field, including the fraction digits, NaN string and short name
    // flag.
    TLcdDistanceFormat clone = (TLcdDistanceFormat) super.clone();

    //The formats are cloned so that the clone does not share them with the original.
    clone.programUnit = programUnit;
    clone.userUnit = userUnit;
    // When formats were never built, the clone builds its own on first use.
    if (formats != null) {
      clone.formats = (TLinCompositeFormat) formats.clone();
    }

    return (clone);
  }
}
