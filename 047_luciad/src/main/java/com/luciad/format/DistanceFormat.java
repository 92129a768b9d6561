package com.luciad.format;

import com.luciad.internal.format2.UnitFormatter;
import com.luciad.util.DistanceUnit;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Instances of this class are used to format and parse distance values.
 * This is accomplished with methods such as {@link #formatDistance(double)formatDistance}, {@link
 * #formatDistance(double, StringBuffer)formatDistance}, {@link #formatDistance(double, StringBuffer, FieldPosition)formatDistance},
 * {@link #parseDistance(String)parseDistance}, and {@link #parseDistance(String, ParsePosition)parseDistance}.
 */
public class DistanceFormat extends Format implements ILcdFormatter, ObjectParser, Serializable {
  /**
   * Constant describing the first format style.
   */
  public static final int FORMAT_STYLE_1 = 1;
  /**
   * Constant describing the second format style.
   */
  public static final int FORMAT_STYLE_2 = 2;

  /**
   * Not final, so clone can give the copy its own formatter.
   */
  private UnitFormatter<DistanceUnit> formatter;

  /**
   * Constructs an instance of DistanceFormat with {@link DistanceUnit#METRE} as program unit and display unit.
   */
  public DistanceFormat() {
    this(DistanceUnit.METRE);
  }

  /**
   * Constructs an instance of DistanceFormat with {@link DistanceUnit#METRE} as program unit and the given
   * unit as display unit.
   */
  public DistanceFormat(DistanceUnit programUnit) {
    // The single argument becomes the display unit; the program unit stays metres.
    this(DistanceUnit.METRE, programUnit);
  }

  /**
   * Constructs an instance of DistanceFormat.
   *
   * @param programUnit the unit in which distances are passed to and returned from this format.
   * @param displayUnit the unit in which distances are displayed.
   */
  public DistanceFormat(DistanceUnit programUnit, DistanceUnit displayUnit) {
    // Distances are always right aligned with a space before the unit, and two fraction digits by
    // default.
    formatter = new UnitFormatter<DistanceUnit>(
        programUnit,
        displayUnit,
        DistanceUnit.getRegisteredUnits(),
        unit -> false,
        unit -> " ",
        unit -> 2,
        unit -> 2);
  }

  /**
   * Returns the distance unit in which the distance parameters are passed to and returned from this format.
   *
   * @return the distance unit in which the distance parameters will be formatted and parsed.
   * @see #setProgramUnit(DistanceUnit)
   */
  public DistanceUnit getProgramUnit() {
    return formatter.getProgramUnit();
  }

  /**
   * Sets the programUnit.
   *
   * @param programUnit the distance unit in which the distance parameters will be presented as input and output to the formatter.
   * @see #getProgramUnit
   */
  public void setProgramUnit(DistanceUnit programUnit) {
    formatter.setProgramUnit(programUnit);
  }

  /**
   * Returns the displayUnit.
   *
   * @return the distance unit in which the distance parameters will be displayed.
   * @see #setDisplayUnit(DistanceUnit)
   */
  public DistanceUnit getDisplayUnit() {
    return formatter.getDisplayUnit();
  }

  /**
   * Sets the displayUnit.
   *
   * @param displayUnit the distance unit in which the distance parameters will be displayed.
   * @see #getDisplayUnit()
   */
  public void setDisplayUnit(DistanceUnit displayUnit) {
    formatter.setDisplayUnit(displayUnit);
  }

  /**
   * Returns whether grouping is used.
   *
   * @return <code>true</code> if grouping is used.
   * @see #setGrouping(boolean)
   */
  public boolean isGrouping() {
    return formatter.isGrouping();
  }

  /**
   * Specifies whether grouping is used.
   *
   * @param grouping set to <code>true</code> if grouping needs to be used.
   * @see #isGrouping()
   */
  public void setGrouping(boolean grouping) {
    formatter.setGrouping(grouping);
  }

  /**
   * Returns the number of fraction digits.
   *
   * @return the number of fraction digits
   * @see #setFractionDigits(int)
   */
  public int getFractionDigits() {
    // Same value as getMaximumFractionDigits; the minimum may differ if set on its own.
    return formatter.getMaximumFractionDigits();
  }

  /**
   * Sets both the minimum and maximum number of fraction digits that should be present in the output string.
   *
   * @param numberOfFractionDigits the number of fraction digits
   */
  public void setFractionDigits(int numberOfFractionDigits) {
    // Setting both to one value fixes the digit count, so 2 turns 3.1 into "3.10".
    formatter.setMaximumFractionDigits(numberOfFractionDigits);
    formatter.setMinimumFractionDigits(numberOfFractionDigits);
  }

  /**
   * Specifies the maximum number of fractional digits.
   *
   * @param numberOfDecimalDigits the maximum number of fractional digits
   * @see #setMinimumFractionDigits(int)
   */
  public void setMaximumFractionDigits(int numberOfDecimalDigits) {
    formatter.setMaximumFractionDigits(numberOfDecimalDigits);
  }

  /**
   * Returns the maximum number of fractional digits.
   *
   * @return the maximum number of fractional digits.
   */
  public int getMaximumFractionDigits() {
    return formatter.getMaximumFractionDigits();
  }

  /**
   * Specifies the minimum number of fractional digits.
   *
   * @param numberOfDecimalDigits the minimum number of fractional digits
   * @see #setMaximumFractionDigits(int)
   */
  public void setMinimumFractionDigits(int numberOfDecimalDigits) {
    formatter.setMinimumFractionDigits(numberOfDecimalDigits);
  }

  /**
   * Returns the minimum number of fractional digits.
   *
   * @return the minimum number of fractional digits.
   */
  public int getMinimumFractionDigits() {
    return formatter.getMinimumFractionDigits();
  }

  /**
   * Set the pattern that defines how the distance will be formatted.
   *
   * @param newPattern the new pattern for this distance format
   */
  public void setPattern(String newPattern) {
    formatter.setPattern(newPattern);
  }

  /**
   * Returns the current pattern of this format.
   *
   * @return the distance format pattern
   * @see #setPattern(java.lang.String)
   */
  public String getPattern() {
    return formatter.getPattern();
  }


  /**
   * Formats the object.
   * The result is appended to the buffer.
   *
   * @param obj           the double in the programUnit that is to be formatted.
   * @param toAppendTo    the buffer to which the formatted string will be appended
   * @param fieldPosition on input, the field to align, on output the location of the field.
   * @return the formatted distance string
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPosition) {
    return formatter.format(obj, toAppendTo, fieldPosition);
  }

  /**
   * Parses a distance parameter from the start of the string.
   *
   * @param text the String containing the distance to be parsed.
   */
  @Override
  public Object parse(String text) throws IllegalArgumentException {
    return formatter.parse(text);
  }

  /**
   * Parses a distance from the string starting at the given position.
   *
   * @param text        the text to be parsed.
   * @param parsePosition on input, starting position in the text string. On
   *                    return, the position of the last parsed character.
   * @return the distance in the programUnit.
   */
  @Override
  public Object parseObject(String text, ParsePosition parsePosition) {
    return formatter.parseObject(text, parsePosition);
  }

  /**
   * Formats a distance in the displayUnit.
   *
   * @param distance the distance in the programUnit to be formatted
   * @return the formatted distance.
   */
  public String formatDistance(double distance) {
    return formatDistance(distance, new StringBuffer(), new FieldPosition(0)).toString();
  }

  /**
   * Formats a distance in the displayUnit.
   *
   * @param distance   the distance in the programUnit to be formatted
   * @param stringBuff the buffer to which the formatted distance string will be appended
   * @return the formatted distance.
   */
  public StringBuffer formatDistance(double distance, StringBuffer stringBuff) {
    return formatDistance(distance, stringBuff, new FieldPosition(0));
  }

  /**
   * Formats a distance in the displayUnit.
   *
   * @param distance      the distance in the programUnit to be formatted
   * @param stringBuff    the buffer to which the formatted distance string will be appended
   * @param fieldPosition on input, the field to align, on output the location of the field.
   * @return the formatted distance.
   */
  public StringBuffer formatDistance(double distance, StringBuffer stringBuff, FieldPosition fieldPosition) {
    // Boxed as Double before the general format method is called.
    return format(Double.valueOf(distance), stringBuff, fieldPosition);
  }

  /**
   * Parses the string from the beginning. The parameter is converted from the displayUnit to the programUnit.
   *
   * @param text the text containing the distance to be parsed
   * @return the parsed distance.
   * @throws java.text.ParseException specifies an exception that is thrown when parsing errors occur.
   */
  public double parseDistance(String text) throws ParseException {
    return parseDistance(text, new ParsePosition(0));
  }

  /**
   * Parses the string from the given position. The parameter is converted from the displayUnit to the programUnit.
   *
   * @param text          the text to be parsed.
   * @param parsePosition on input, starting position in the text string. On
   *                      return, the position of the last parsed character.
   * @return the distance in the programUnit.
   * @throws java.text.ParseException if the text is empty or could not be parsed.
   */
  public double parseDistance(String text, ParsePosition parsePosition) throws ParseException {
    // Fails on empty text first; a null text throws NullPointerException here.
    if (text.length() == 0) {
      throw new ParseException("An empty string cannot be converted to a distance", 0);
    }
    Object o = parseObject(text, parsePosition);
    if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    // The error index comes from the formatter and may be -1 if it set none.
    throw new ParseException("The distance could not be parsed", parsePosition.getErrorIndex());
  }

  /**
   * Returns a String representation of this DistanceFormat.
   *
   * @return a String representation of this DistanceFormat
   */
  @Override
  public String toString() {
    // The display unit is labelled "UserUnit" here, unlike the angle and altitude formats.
    return "TLcdDistanceFormat{" +
           "ProgramUnit=" + formatter.getProgramUnit() +
           ", UserUnit=" + formatter.getDisplayUnit() +
           "}";
  }

  /**
   * Returns a copy of this object.
   *
   * @return a copy of this DistanceFormat
   */
  @Override
  public Object clone() {
    // super.clone is shallow; the formatter is cloned below so unit changes on the copy do not
    // affect this object.
    DistanceFormat samp = (DistanceFormat) super.clone();
    samp.formatter = (UnitFormatter<DistanceUnit>) formatter.clone();
    return samp;
  }
}
