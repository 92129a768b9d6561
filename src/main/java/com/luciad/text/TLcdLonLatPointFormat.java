package com.luciad.text;

import com.luciad.internal.text.LonLatPatternFormat;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.ILcdParser;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter for longitude latitude points.
 * <p/>
 * This formatter can convert objects to strings. It can also parse strings to
 * {@link ILcd2DEditablePoint} objects. The expected pattern which was used to format the string must be
 * given to this parser.
 * <p/>
 * The pattern string defines the presentation of the {@link ILcd2DEditablePoint}. See the predefined
 * patterns, such as {@link #DEFAULT}, for examples.
 */
public class TLcdLonLatPointFormat extends Format implements ILcdFormatter, ILcdLonLatFormatter, ILcdParser {

  // some predefined patterns...

  /**
   * A pattern for the latitude and longitude with decimal degree minute second format.
   */
  public static final String DEFAULT = "lat(+DMS), lon(+DMS)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute second format
   * with 1 decimal for the seconds.
   */
  public static final String DEFAULT1 = "lat(+DMS1), lon(+DMS1)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute second format
   * with 2 decimals for the seconds.
   */
  public static final String DEFAULT2 = "lat(+DMS2), lon(+DMS2)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute second (North South East West) format.
   */
  public static final String NSWE = "lat(dmsa)lon(dmsa)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute second (North South East West) format
   * with 4 digits for the seconds.
   */
  public static final String NSWE2 = "lat(dms4a)lon(dms4a)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute second (West East North South) format.
   */
  public static final String WENS = "lon(dmsa)lat(dmsa)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_0 = "lat(+D), lon(+D)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_1 = "lat(+D1), lon(+D1)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_2 = "lat(+D2), lon(+D2)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_3 = "lat(+D3), lon(+D3)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_4 = "lat(+D4), lon(+D4)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_5 = "lat(+D5), lon(+D5)";
  /**
   * A pattern for the latitude and longitude with decimal degree format.
   */
  public static final String DEC_DEG_6 = "lat(+D6), lon(+D6)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute format.
   */
  public static final String DEC_MIN_0 = "lat(+DM), lon(+DM)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute format.
   */
  public static final String DEC_MIN_1 = "lat(+DM1), lon(+DM1)";
  /**
   * A pattern for the latitude and longitude with decimal degree minute format.
   */
  public static final String DEC_MIN_2 = "lat(+DM2), lon(+DM2)";

  /**
   * All formatting and parsing is delegated to this object. This class only adapts it to Format,
   * ILcdFormatter, ILcdLonLatFormatter and ILcdParser. The field is final, so the pattern and
   * locale are fixed at construction.
   */
  private final LonLatPatternFormat pointFormatter;

  /**
   * Creates a new TLcdLonLatPointFormat with the <code>DEFAULT pattern</code>.
   *
   * @see TLcdLonLatPointFormat#DEFAULT
   */
  public TLcdLonLatPointFormat() {
    // The pattern decides the order of the output. DEFAULT and NSWE put latitude first, WENS puts
    // longitude first.
    this(DEFAULT);
  }


  /**
   * Creates a new <code>TLcdLonLatPointFormat</code> for formatting longitude latitude into a string value
   * that can be parsed back by <code>TLcdLonLatPointFormat</code>.
   *
   * @param aPattern the pattern to use when formatting the points.
   */
  public TLcdLonLatPointFormat(String aPattern) {
    // A null locale is passed on to LonLatPatternFormat as is.
    this(aPattern, null);
  }

  /**
   * Creates a new <code>TLcdLonLatPointFormat</code> for formatting longitude latitude into a string value
   * that can be parsed back by <code>TLcdLonLatPointFormat</code>.
   *
   * @param aPattern the pattern to use when formatting the points.
   * @param aLocale  the locale to use in the format..
   */
  public TLcdLonLatPointFormat(String aPattern, Locale aLocale) {
    pointFormatter = new LonLatPatternFormat(aPattern, aLocale);
  }

  /**
   * Return the pattern which is used to convert the (lat, lon) pair.
   *
   * @return the pattern which is used to convert the (lat, lon) pair.
   */
  public String getPattern() {
    return pointFormatter.getPattern();
  }

  // Implementations for Format

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    return pointFormatter.format(aObject, aStringBuffer, aFieldPosition);
  }

  // Implementations for ILcdLonLatFormatter
  // inherited javadoc
  @Override
  public String format(double aLon, double aLat) {
    // Arguments come in lon, lat order, but the output order follows the pattern.
    return pointFormatter.format(aLon, aLat);
  }

  // inherited javadoc
  @Override
  public String formatLat(double aLat) {
    return pointFormatter.formatLat(aLat);
  }

  // inherited javadoc
  @Override
  public String formatLon(double aLon) {
    return pointFormatter.formatLon(aLon);
  }

  // Implementations for ILcdParser

  /**
   * Parses an lon/lat point.
   *
   * @param aString a the String to parse.
   * @return the parsed value.
   * @throws IllegalArgumentException when the point couldn't be parsed
   */
  @Override
  public ILcd2DEditablePoint parse(String aString) throws IllegalArgumentException {
    // Narrows the Object return of ILcdParser to ILcd2DEditablePoint, so callers need no cast.
    return pointFormatter.parse(aString);
  }

  /**
   * Narrows the Format return type the same way. Failures come back as ParseException from the
   * delegate.
   */
  @Override
  public ILcd2DEditablePoint parseObject(String aSource) throws ParseException {
    return pointFormatter.parseObject(aSource);
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aString, ParsePosition aParsePosition) {
    return pointFormatter.parseObject(aString, aParsePosition);
  }
}
