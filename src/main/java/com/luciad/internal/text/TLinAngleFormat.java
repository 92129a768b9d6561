package com.luciad.internal.text;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * This <code>Format</code> class can be used to format and parse a real number as an angle in degrees.
 */
public class TLinAngleFormat extends Format {

  /**
   * The default format.
   */
  public static final String DEFAULT = "+D2";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDD = "+D";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDd = "+D1";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDdd = "+D2";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDddd = "+D3";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDdddd = "+D4";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDddddd = "+D5";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDdddddd = "+D6";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDddddddd = "+D7";
  /**
   * Format symbol for degrees. Use to create your own format pattern.
   */
  public static final String DDDdddddddd = "+D8";
  /**
   * Angle format for degrees, minutes and seconds.
   */
  public static final String DDDMMSS = "+DMS";
  /**
   * Angle format for degrees, minutes and seconds with a decimal fraction.
   */
  public static final String DDDMMSSss = "+DMS2";

  private final String pattern;
  /**
   * Formats and parses through a lon/lat formatter, using only its longitude part.
   */
  private LonLatPatternFormat formatter;

  /**
   * Creates a <code>TLinAngleFormat</code> with the default pattern.
   */
  public TLinAngleFormat() {
    this(DEFAULT);
  }

  /**
   * Creates a <code>TLinAngleFormat</code> with the given pattern.
   *
   * @param aPattern the format pattern
   */
  public TLinAngleFormat(String aPattern) {
    this(aPattern, null);
  }

  /**
   * Creates a <code>TLinAngleFormat</code> with the given pattern for the specific locale.
   *
   * @param aPattern the format pattern
   */
  public TLinAngleFormat(String aPattern, Locale aLocale) {
    pattern = aPattern;
    // The given pattern drives the longitude part; the latitude part only has to accept the dummy
    // latitude added when parsing.
    formatter = new LonLatPatternFormat("lon("+ aPattern +");lat(+D)", aLocale);
  }

  /**
   * Formats the given <code>Double</code> as an angle.
   *
   * @param aAngleInDegrees an angle in degrees
   * @param toAppendTo      the StringBuffer to append the output to
   * @param pos             keeps track on indexing in the number
   * @return a reference to <code>toAppendTo</code>
   */
  public StringBuffer format(Object aAngleInDegrees, StringBuffer toAppendTo, FieldPosition pos) {
    // Only Double is accepted; Float, Integer or other Number types throw.
    if (!(aAngleInDegrees instanceof Double)) {
      throw new IllegalArgumentException("This format can only format doubles, but got [" + aAngleInDegrees + "]");
    }
    // pos is not updated by this format.
    toAppendTo.append(formatter.formatLonRaw(((Double) aAngleInDegrees).doubleValue()));
    return toAppendTo;
  }

  /**
   * Parses a text and produces a <code>Double</code> object.
   *
   * @param source the text to parse
   * @param pos    position to parse at.
   * @return a <code>Double</code> in degrees or <code>null</code> when parsing couldn't be performed.
   */
  public Object parseObject(String source, ParsePosition pos) {
    // The lon/lat format expects a latitude component, so a dummy one is appended.
    String latitudeToAppend = ";0";
    // Example: "12.5" is parsed as "12.5;0".
    String azimuth = source + latitudeToAppend;
    ILcd2DEditablePoint result = formatter.parseObject(azimuth, pos);
    // Indexes are clamped so they never point into the appended text; with source length 4 and a
    // parse index of 6, the index becomes 4.
    pos.setIndex(Math.min(source.length(), pos.getIndex()));
    pos.setErrorIndex(Math.min(source.length(), pos.getErrorIndex()));
    // The longitude is returned as a Double, or null when parsing failed.
    return result != null ? result.getX() : null;
  }

  /**
   * Returns the pattern used to format and to parse the text.
   */
  public String getPattern() {
    return pattern;
  }
}
