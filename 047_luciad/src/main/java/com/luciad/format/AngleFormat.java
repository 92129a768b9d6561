package com.luciad.format;

import com.luciad.internal.format2.ForwardSampleMapper;
import com.luciad.internal.format2.UnitFormatter;
import com.luciad.util.AngleUnit;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats and parses angles.
 * Angles are passed in the program unit and displayed in the display unit.
 * When the display unit is {@link AngleUnit#DEGREE degree} and a pattern is set with {@link #setPattern(String)},
 * that pattern is used for formatting and parsing.
 */
public final class AngleFormat extends Format {

  /**
   * Constant used to format or parse angles in decimal degrees.
   */
  public static final String FORMAT_D = "+D";
  /**
   * Constant used to format or parse angles in degrees, minutes and seconds.
   */
  public static final String FORMAT_DMS = "+DMS";

  /**
   * Constant used to format or parse angles in degrees, minutes and seconds.
   */
  public static final String FORMAT_DMS2 = "+DMS2";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the integer value.
   */
  public static final String FORMAT_D1 = "+D1";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the second decimal.
   */
  public static final String FORMAT_D2 = "+D2";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the third decimal.
   */
  public static final String FORMAT_D3 = "+D3";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the fourth decimal.
   */
  public static final String FORMAT_D4 = "+D4";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the fifth decimal.
   */
  public static final String FORMAT_D5 = "+D5";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the sixth decimal.
   */
  public static final String FORMAT_D6 = "+D6";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the seventh decimal.
   */
  public static final String FORMAT_D7 = "+D7";
  /**
   * Constant used to format or parse angles in decimal degrees, rounded to the eighth decimal.
   */
  public static final String FORMAT_D8 = "+D8";


  /**
   * A set pattern takes over formatting and parsing only while the display unit is degree.
   */
  private ForwardSampleMapper patternFormat; // null when no pattern is set
  private UnitFormatter<AngleUnit> formatter;

  /**
   * Constructs an angle format with {@link AngleUnit#DEGREE} as program unit and display unit.
   *
   * @see #getProgramUnit()
   * @see #getDisplayUnit()
   */
  public AngleFormat() {
    this(AngleUnit.DEGREE);
  }

  /**
   * Constructs an angle format with {@link AngleUnit#DEGREE} as program unit and the given unit
   * as display unit.
   *
   * @see #getProgramUnit()
   * @see #getDisplayUnit()
   */
  public AngleFormat(AngleUnit programUnit) {
    this(AngleUnit.DEGREE, programUnit);
  }

  /**
   * Constructs an angle format.
   *
   * @param programUnit the units to which the parameters are converted.
   * @param displayUnit the units in which the parameters will be displayed.
   */
  public AngleFormat(AngleUnit programUnit, AngleUnit displayUnit) {
    // Angles are never left aligned and always have two fraction digits; degree has no space
    // before the unit, other units have one.
    formatter = new UnitFormatter<AngleUnit>(
      programUnit,
      displayUnit,
      AngleUnit.getRegisteredUnits(),
      unit -> false,
      unit -> unit == AngleUnit.DEGREE ? "" : " ",
      unit -> 2,
      unit -> 2
    );
  }

  /**
   * Returns the angle unit in which the angle parameters are passed to and returned from this format.
   *
   * @return the angle unit in which the angle parameters will be parsed and formatted.
   * @see #setProgramUnit(AngleUnit)
   */
  public AngleUnit getProgramUnit() {
    return formatter.getProgramUnit();
  }

  /**
   * Sets the programUnit.
   * The programUnit is the unit in which the angle parameters are passed to and returned from this format.
   *
   * @param programUnit the angle unit of the angle parameters during formatting and parsing.
   * @see #getProgramUnit()
   */
  public void setProgramUnit(AngleUnit programUnit) {
    formatter.setProgramUnit(programUnit);
  }

  /**
   * Returns the angle unit in which the formatted parameter will be displayed.
   *
   * @return the angle unit in which the angle parameters will be displayed.
   * @see #setDisplayUnit(AngleUnit)
   */
  public AngleUnit getDisplayUnit() {
    return formatter.getDisplayUnit();
  }

  /**
   * Sets the displayUnit.
   *
   * @param altUnit the angle unit in which the angle parameters will be displayed.
   * @see #getDisplayUnit()
   */
  public void setDisplayUnit(AngleUnit altUnit) {
    // Unlike the altitude format, changing the display unit resets no digits or alignment.
    formatter.setDisplayUnit(altUnit);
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
   * Returns the maximum number of fraction digits.
   *
   * @return the maximum number of fraction digits.
   * @see #setMaximumFractionDigits(int)
   */
  public int getMaximumFractionDigits() {
    // Under a pattern in degree display, the pattern decides the digits, not this setting.
    return formatter.getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of fraction digits that will be displayed in the formatted string.
   *
   * @param digits the number of fraction digits.
   */
  public void setMaximumFractionDigits(int digits) {
    formatter.setMaximumFractionDigits(digits);
  }

  /**
   * Returns the minimum number of fraction digits.
   *
   * @return the minimum number of fraction digits.
   * @see #setMinimumFractionDigits(int)
   */
  public int getMinimumFractionDigits() {
    return formatter.getMinimumFractionDigits();
  }

  /**
   * Sets the minimum number of fraction digits that will be displayed in the formatted string.
   *
   * @param digits the number of fraction digits.
   */
  public void setMinimumFractionDigits(int digits) {
    formatter.setMinimumFractionDigits(digits);
  }

  /**
   * Returns the pattern of this format.
   *
   * @return the pattern of this format, or null if none is set
   * @see #setPattern(java.lang.String)
   */
  public String getPattern() {
    return patternFormat != null ? patternFormat.getPattern() : null;
  }

  /**
   * Sets the pattern of this format.
   * This pattern is used when the display unit of the angle format is {@link AngleUnit#DEGREE degree}.
   * A null or empty pattern removes the pattern.
   *
   * @param newPattern the new pattern.
   * @throws IllegalArgumentException if the pattern is invalid
   * @see #getPattern
   */
  public void setPattern(String newPattern) {
    // Null and empty are treated alike: both remove the pattern.
    if (newPattern == null || newPattern.isEmpty()) {
      patternFormat = null;
    } else {
      try {
        // The pattern is checked by building a mapper whose longitude part uses it; the latitude
        // part is fixed to "+D" and is never used here.
        patternFormat = new ForwardSampleMapper("lon(" + newPattern + ");lat(+D)", null);
      }
      catch (IllegalArgumentException e) {
        // The original exception is kept as cause, so the mapper's reason stays visible.
        throw new IllegalArgumentException("Invalid pattern string: " + newPattern, e);
      }
    }
  }

  /**
   * Parses an angle from the string starting at the given position.
   *
   * @param text        the parameter string to be parsed.
   * @param parsePosition starting position in the text string. On
   *                    return, the position of the last parsed character.
   * @return the angle in the programUnit.
   */
  @Override
  public Object parseObject(String text, ParsePosition parsePosition) {
    if (formatter.getDisplayUnit() == AngleUnit.DEGREE && patternFormat != null) {
      // Text before the start index is kept only to work out the new index.
      String oldPrefix = text.substring(0, parsePosition.getIndex());
      // Only the first run of non-whitespace characters is parsed with the pattern
      String newText = text.substring(parsePosition.getIndex()).replaceFirst("([^\\s]+).*","$1");
      ParsePosition pformat = new ParsePosition(0);
      Double newAngle = patternFormat.parseLongitude(newText, pformat);
      // Pattern parsing must succeed with no error index, or control falls through to the normal
      // unit parser.
      if (newAngle != null && pformat.getErrorIndex() < 0) {
        // The index moves past the whole token even if the pattern parser used fewer characters.
        parsePosition.setIndex(oldPrefix.length() + newText.length());
        if (AngleUnit.DEGREE == formatter.getProgramUnit()) {
          return newAngle;
        } else {
          double value = formatter.getDisplayUnit().convertToStandard(newAngle);
          return formatter.getProgramUnit().convertFromStandard(value);
        }
      }
    }
    // Used when no pattern applies or the pattern parse failed; parsePosition is still untouched
    // at this point.
    return formatter.parseObject(text, parsePosition);
  }

  /**
   * Formats an angle parameter given in the programUnit.
   * When a pattern is used, the result is returned in a new buffer.
   *
   * @param obj           the parameter to format.
   * @param toAppendTo    a buffer to which the formatted parameter string will be appended.
   * @param fieldPosition on input, the field to align, on output the location of the field.
   * @return the formatted string.
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPosition) {
    if (formatter.getDisplayUnit() == AngleUnit.DEGREE && patternFormat != null) {
      // With a pattern, obj must be a Double, or the cast throws ClassCastException.
      double value = ((Double) obj).doubleValue();
      if (AngleUnit.DEGREE != formatter.getProgramUnit()) {
        // Converted through the standard unit, from the program unit to degrees for the pattern.
        double angleValue = formatter.getProgramUnit().convertToStandard(((Double) obj).doubleValue());
        value = formatter.getDisplayUnit().convertFromStandard(angleValue);
      }

      // With a pattern, the result is a new buffer: toAppendTo is not appended to and
      // fieldPosition is not updated.
      StringBuffer sb = new StringBuffer();
      sb.append(patternFormat.formatLongitude(value));
      return sb;
    }
    return formatter.format(obj, toAppendTo, fieldPosition);
  }

  /**
   * Returns a string representation of this format.
   *
   * @return a string representation of this format.
   */
  @Override
  public String toString() {
    return "TLcdAngleFormat{" +
           "ProgramUnit=" + formatter.getProgramUnit() +
           ", DisplayUnit=" + formatter.getDisplayUnit() +
           "}";
  }

  @Override
  public Object clone() {
    AngleFormat af = (AngleFormat) super.clone();
    // A null pattern stays null; otherwise the clone gets its own mapper.
    af.patternFormat = patternFormat == null ? null : (ForwardSampleMapper) patternFormat.clone();
    // Without its own formatter, unit changes on a clone would also change the source.
    af.formatter = (UnitFormatter<AngleUnit>) formatter.clone();
    return af;
  }
}
