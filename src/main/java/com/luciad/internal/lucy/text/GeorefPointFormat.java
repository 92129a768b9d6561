/*
 * Formats points as Georef text and parses Georef text into points, at three precisions. Each
 * instance's index, read through getFormat(), picks a label in PATTERNS and a prebuilt
 * TLcdGeorefFormat in GEOREF_FORMATS. format delegates to that TLcdGeorefFormat unchanged, and
 * parseInto parses with it and copies the result onto the caller's editable point. The static
 * allFormats array starts as the three built-in instances and can be replaced through
 * setAllFormats.
 */
package com.luciad.internal.lucy.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.text.TLcdGeorefFormat;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Point format that formats and parses points as Georef values.
 *
 */
public class GeorefPointFormat extends PointFormat implements Serializable {

  /**
   * Precision indices; each is the slot of its label in PATTERNS and of its TLcdGeorefFormat in
   * GEOREF_FORMATS.
   */
  private static final int PRECISION_MINUTES = 0;
  private static final int PRECISION_TENTHS = 1;
  private static final int PRECISION_HUNDREDTHS = 2;

  private static final String[] PATTERNS = new String[]{
      "Georef MM MM",
      "Georef MMm MMm",
      "Georef MMmm MMmm"
  };

  private static final TLcdGeorefFormat[] GEOREF_FORMATS = new TLcdGeorefFormat[3];

  static {
    // The three formats differ only in the last argument, which equals the precision index.
    GEOREF_FORMATS[PRECISION_MINUTES] = TLcdGeorefFormat.create('\0', ' ', 0);
    GEOREF_FORMATS[PRECISION_TENTHS] = TLcdGeorefFormat.create('\0', ' ', 1);
    GEOREF_FORMATS[PRECISION_HUNDREDTHS] = TLcdGeorefFormat.create('\0', ' ', 2);
  }

  public static final GeorefPointFormat FORMAT_MINUTES = new GeorefPointFormat(PRECISION_MINUTES);
  public static final GeorefPointFormat FORMAT_TENTHS = new GeorefPointFormat(PRECISION_TENTHS);
  public static final GeorefPointFormat FORMAT_HUNDREDTHS = new GeorefPointFormat(PRECISION_HUNDREDTHS);

  private static final GeorefPointFormat[] DEFAULT_FORMATS = new GeorefPointFormat[]{
      FORMAT_MINUTES,
      FORMAT_TENTHS,
      FORMAT_HUNDREDTHS
  };
  private static GeorefPointFormat[] allFormats = DEFAULT_FORMATS;

  private GeorefPointFormat(int aFormat) {
    pointType = aFormat;
  }

  /**
   * Returns the point format for the given pattern.
   *
   * @param aPattern The pattern to look up
   *
   * @return The point format for the given pattern, or <code>null</code> if there is none.
   */
  public static GeorefPointFormat findByPattern(String aPattern) {
    // Only the built-in instances are searched, not allFormats; an unmatched or null pattern
    // yields null.
    for (int i = 0; i < DEFAULT_FORMATS.length; i++) {
      GeorefPointFormat format = DEFAULT_FORMATS[i];
      if (format.getPattern().equals(aPattern)) {
        return format;
      }
    }
    return null;
  }

  @Override
  public String getPattern() {
    return PATTERNS[ getFormat() ];
  }

  private TLcdGeorefFormat getGeorefFormat() {
    int format = getFormat();
    // An index outside the three filled slots throws IllegalArgumentException instead of an array
    // index error.
    if ((format >= 0) && (format < GEOREF_FORMATS.length)) {
      return GEOREF_FORMATS[format];
    }
    else {
      throw new IllegalArgumentException("couldn't transform from lonlat to georef");
    }
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // No type check is made here; handling of the argument and the buffer is left entirely to
    // TLcdGeorefFormat.
    return getGeorefFormat().format(aObject, aStringBuffer, aFieldPosition);
  }

  @Override
  public void parseInto(String aString, ParsePosition aParsePosition, ILcd2DEditablePoint aEditablePoint) throws ParseException {
    ILcdPoint res = (ILcdPoint) getGeorefFormat().parseObject(aString, aParsePosition);
    // A non-negative error index is the failure signal checked here. It becomes a ParseException
    // carrying that offset before the editable point is touched.
    if (aParsePosition.getErrorIndex() >= 0) {
      throw new ParseException(aString, aParsePosition.getErrorIndex());
    }
    // The parsed point's 2D position is copied onto the caller's point.
    aEditablePoint.move2D(res);
  }

  /**
   * Returns all available point formats.
   */
  public static GeorefPointFormat[] getAllFormats() {
    return allFormats;
  }

  /**
   * Sets all available point formats.
   */
  public static void setAllFormats(GeorefPointFormat[] aAllFormats) {
    allFormats = aAllFormats;
  }

}
