package com.luciad.format;

import com.luciad.internal.format2.UnitFormatter;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * An altitude format is used to format and parse altitude values.
 * This is accomplished with methods like {@link #formatAltitude(double)}, {@link #formatAltitude(double, StringBuffer)},
 * {@link #formatAltitude(double, StringBuffer, FieldPosition)}, {@link #parseAltitude(String)}
 * and {@link #parseAltitude(String,ParsePosition)}.
 */
public class AltitudeFormat extends Format implements ILcdFormatter, ObjectParser, Serializable {

  /**
   * Constant describing the first format style.
   */
  public static final int FORMAT_STYLE_1 = 1;
  /**
   * Constant describing the second format style.
   */
  public static final int FORMAT_STYLE_2 = 2;

  /**
   * Kept beside the formatter's left-aligned flag; setAlignment updates both so they stay in step.
   */
  private Alignment alignment = Alignment.RIGHT;
  /**
   * Not final, so clone can give the copy its own formatter.
   */
  private UnitFormatter<AltitudeUnit> formatter;

  /**
   * Constructs an altitude format with {@link AltitudeUnit#METRE} as program unit and display unit.
   *
   * @see #AltitudeFormat(AltitudeUnit,AltitudeUnit)
   * @see #getProgramUnit()
   * @see #getDisplayUnit()
   */
  public AltitudeFormat() {
    // Metres for both units, so values are shown without any conversion.
    this(AltitudeUnit.METRE, AltitudeUnit.METRE);
  }

  /**
   * Constructs an altitude format with {@link AltitudeUnit#METRE} as program unit and the given unit
   * as display unit.
   *
   * @see #AltitudeFormat(AltitudeUnit,AltitudeUnit)
   * @see #getProgramUnit()
   * @see #getDisplayUnit()
   */
  public AltitudeFormat(AltitudeUnit programUnit) {
    // The single argument is passed as the display unit, not the program unit; the program unit
    // stays metres.
    this(AltitudeUnit.METRE, programUnit);
  }

  /**
   * Constructs an altitude format.
   * Flight level values are left aligned, without fraction digits and without a space before the unit.
   * Other units are right aligned with two fraction digits.
   *
   * @param programUnit the units to which the parameters are converted.
   * @param displayUnit the units in which the parameters will be displayed.
   */
  public AltitudeFormat(AltitudeUnit programUnit, AltitudeUnit displayUnit) {
    // The lambdas pick defaults for each display unit: flight level left aligned, no space before
    // the unit, no fraction digits; other units right aligned, a space before the unit, two
    // fraction digits.
    formatter = new UnitFormatter<AltitudeUnit>(
      programUnit,
      displayUnit,
      AltitudeUnit.getRegisteredUnits(),
      unit -> toAlignment(unit) == Alignment.LEFT,
      unit -> unit == AltitudeUnit.FLIGHT_LEVEL ? "" : " ",
      this::toDigits,
      this::toDigits
    );
    alignment = toAlignment(displayUnit);
  }

  /**
   * Returns the altitude unit in which the altitude parameters are passed to and returned from this format.
   *
   * @return the altitude unit in which the altitude parameters will be parsed and formatted.
   * @see #setProgramUnit(AltitudeUnit)
   */
  public AltitudeUnit getProgramUnit() {
    return formatter.getProgramUnit();
  }

  /**
   * Sets the programUnit.
   * The programUnit is the unit in which the altitude parameters are passed to and returned from this format.
   *
   * @param programUnit the altitude unit of the parameters during formatting and parsing.
   * @see #getProgramUnit()
   */
  public void setProgramUnit(AltitudeUnit programUnit) {
    formatter.setProgramUnit(programUnit);
  }

  /**
   * Returns the altitude unit in which the formatted parameter will be displayed.
   *
   * @return the altitude unit in which the altitude parameter will be displayed
   * @see #setDisplayUnit(AltitudeUnit)
   */
  public AltitudeUnit getDisplayUnit() {
    return formatter.getDisplayUnit();
  }

  /**
   * Sets the displayUnit.
   * Whenever a different displayUnit is set, the alignment and the number of fraction digits are reset:
   * <ul>
   * <li> For {@link AltitudeUnit#FLIGHT_LEVEL flight level} the alignment is set to {@link Alignment#LEFT left}
   * and no fraction digits are displayed.
   * </li>
   * <li> For all other altitude units the alignment is set to {@link Alignment#RIGHT right}
   * and two fraction digits are displayed.
   * </li>
   * </ul>
   *
   * @param newUnit the altitude unit in which the altitude parameters will be displayed
   * @see #getDisplayUnit()
   */
  public void setDisplayUnit(AltitudeUnit newUnit) {
    // Only a real change resets alignment and digits, so setting the same unit again keeps custom
    // settings.
    if (formatter.getDisplayUnit() != newUnit) {
      formatter.setDisplayUnit(newUnit);
      // Called after the unit changes, so the new unit's defaults overwrite custom alignment and
      // digits.
      setAlignment(toAlignment(newUnit));
      setFractionDigits(toDigits(newUnit));
    }
  }

  private Alignment toAlignment(AltitudeUnit unit) {
    return unit == AltitudeUnit.FLIGHT_LEVEL ? Alignment.LEFT : Alignment.RIGHT;
  }

  /**
   * Used for both the minimum and the maximum fraction digits: 0 for flight level, 2 for other
   * units.
   */
  private int toDigits(AltitudeUnit unit) {
    return unit == AltitudeUnit.FLIGHT_LEVEL ? 0 : 2;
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
   * Sets whether grouping is used.
   *
   * @param grouping set to <code>true</code> if grouping needs to be used.
   * @see #isGrouping()
   */
  public void setGrouping(boolean grouping) {
    formatter.setGrouping(grouping);
  }

  /**
   * Returns the alignment of the displayed text.
   *
   * @return the alignment of the displayed text.
   * @see #setAlignment(Alignment)
   */
  public Alignment getAlignment() {
    return alignment;
  }

  /**
   * Sets the alignment of the formatted text.
   *
   * @param newAlignment the text alignment
   * @see #getAlignment()
   */
  public void setAlignment(Alignment newAlignment) {
    // Skipped when unchanged, so the formatter is touched only on a real change.
    if (alignment != newAlignment) {
      alignment = newAlignment;
      formatter.setLeftAligned(newAlignment == Alignment.LEFT);
    }
  }

  /**
   * Returns the number of fraction digits.
   *
   * @return the number of fraction digits.
   * @see #setFractionDigits(int)
   */
  public int getFractionDigits() {
    // Returns only the maximum, which matches the minimum when set through setFractionDigits.
    return formatter.getMaximumFractionDigits();
  }

  /**
   * Sets both the minimum and maximum number of fraction digits that will be displayed in the formatted string.
   *
   * @param digits the number of fraction digits.
   */
  public void setFractionDigits(int digits) {
    // Max is set before min; with one value for both, the result matches either way.
    formatter.setMaximumFractionDigits(digits);
    formatter.setMinimumFractionDigits(digits);
  }

  /**
   * Returns the pattern of this format.
   *
   * @return the altitude format pattern.
   * @see #setPattern(String)
   */
  public String getPattern() {
    return formatter.getPattern();
  }

  /**
   * Sets the pattern of this format.
   *
   * @param pattern a pattern specifying how altitude parameters will be formatted.
   * @see #getPattern
   */
  public void setPattern(String pattern) {
    formatter.setPattern(pattern);
  }

  /**
   * Formats an altitude parameter given in the programUnit.
   *
   * @param altitude the altitude parameter to format.
   * @return the formatted string.
   */
  public String formatAltitude(double altitude) {
    // A new buffer is used here, so the result holds only this altitude.
    return formatAltitude(altitude, new StringBuffer(), new FieldPosition(0)).toString();
  }

  /**
   * Formats an altitude parameter given in the programUnit.
   *
   * @param altitude   the altitude parameter to format.
   * @param stringBuff the buffer to which the formatted parameter is appended.
   * @return the formatted string.
   */
  public StringBuffer formatAltitude(double altitude, StringBuffer stringBuff) {
    return formatAltitude(altitude, stringBuff, new FieldPosition(0));
  }

  /**
   * Formats an altitude parameter given in the programUnit.
   *
   * @param altitude      the altitude parameter to format.
   * @param stringBuff    the buffer to which the formatted parameter is appended.
   * @param fieldPosition on input, the field to align, on output the location of the field.
   * @return the formatted string.
   */
  public StringBuffer formatAltitude(double altitude, StringBuffer stringBuff, FieldPosition fieldPosition) {
    // The double is boxed and handed to the general format method.
    return format(altitude, stringBuff, fieldPosition);
  }

  /**
   * Parses an altitude parameter from the beginning of the string.
   * The parsed altitude parameter is converted from the displayUnit to the programUnit.
   *
   * @param text the string to be parsed.
   * @return the parsed altitude parameter in the programUnit.
   * @throws ParseException if the string could not be parsed
   */
  public double parseAltitude(String text) throws ParseException {
    return parseAltitude(text, new ParsePosition(0));
  }

  /**
   * Parses an altitude parameter from the string starting at the position specified by the parse position.
   * The parsed altitude parameter is converted from the displayUnit to the programUnit.
   *
   * @param text          the string to be parsed.
   * @param parsePosition on input, starting position of the altitude parameter in the text string. On
   *                      return, the position of the last parsed character.
   * @return the parsed altitude parameter in the programUnit.
   * @throws ParseException if the string is empty or could not be parsed
   */
  public double parseAltitude(String text, ParsePosition parsePosition) throws ParseException {
    // Fails on empty text before parsing; a null text throws NullPointerException here.
    if (text.length() == 0) {
      throw new ParseException("An empty string cannot be converted to an altitude", 0);
    }
    // Parse failure shows up as a non-Number result, with the error index in parsePosition.
    Object o = parseObject(text, parsePosition);
    if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    // The error index can be -1 if the formatter did not set it.
    throw new ParseException("The altitude could not be parsed", parsePosition.getErrorIndex());
  }

  /**
   * Formats an altitude parameter.
   *
   * @param obj           the parameter to format.
   * @param textBuff      a buffer to which the formatted parameter string will be appended.
   * @param fieldPosition on input, the field to align, on output the location of the field.
   * @return the formatted string.
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer textBuff, FieldPosition fieldPosition) {
    // Format is done in the formatter, which converts from the program unit to the display unit.
    return formatter.format(obj, textBuff, fieldPosition);
  }

  /**
   * Parses an altitude parameter from the start of the string.
   *
   * @param s   the string to parse.
   * @return the parsed parameter in the programUnit.
   * @throws IllegalArgumentException if the string could not be parsed
   */
  @Override
  public Object parse(String s)
      throws IllegalArgumentException {
    return formatter.parse(s);
  }

  /**
   * Parses an altitude parameter from the string starting at the given position.
   *
   * @param s             the string to be parsed.
   * @param parsePosition on input, starting position in the text string. On
   *                      return, the position of the last parsed character.
   * @return the parsed altitude parameter in the programUnit.
   */
  @Override
  public Object parseObject(String s, ParsePosition parsePosition) {
    return formatter.parseObject(s, parsePosition);
  }

  /**
   * Returns a string representation of this format.
   *
   * @return a string representation of this format.
   */
  @Override
  public String toString() {
    return "TLcdAltitudeFormat{" +
           "ProgramUnit=" + formatter.getProgramUnit() +
           ", DisplayUnit=" + formatter.getDisplayUnit() +
           "}";
  }


  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so the formatter is cloned below to keep the copies
    // independent.
    AltitudeFormat altitudeFormat = (AltitudeFormat) super.clone();
    // Alignment values are shared constants, so copying the reference is enough.
    altitudeFormat.alignment = alignment;
    altitudeFormat.formatter = (UnitFormatter<AltitudeUnit>) formatter.clone();
    return altitudeFormat;
  }
}
