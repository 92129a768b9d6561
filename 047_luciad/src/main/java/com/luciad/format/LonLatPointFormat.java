package com.luciad.format;

import com.luciad.internal.format2.ForwardSampleMapper;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.CoordinateFormatter;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats and parses lon/lat points by delegating every call to a single ForwardSampleMapper built
 * from the pattern; this class keeps no other state.
 */
public class LonLatPointFormat extends Format implements ILcdFormatter, CoordinateFormatter, ObjectParser {

  /**
   * The default pattern that is used if you do not explicitly specify one.
   * This is equal to "lat(+DMS), lon(+DMS)".
   */
  public static final String PATTERN_DMS = "lat(+DMS), lon(+DMS)";
  public static final String PATTERN_DMS1 = "lat(+DMS1), lon(+DMS1)";
  public static final String PATTERN_DMS2 = "lat(+DMS2), lon(+DMS2)";
  /* Pattern that gives the lat first and then the lon */
  public static final String PATTERN_DMSA = "lat(dmsa)lon(dmsa)";
  /* Pattern that gives the lat first and then the lon */
  public static final String PATTERN_DMS4A = "lat(dms4a)lon(dms4a)";
  /* Pattern that gives the lon first and then the lat */
  public static final String PATTERN_LON_FIRST_DMSA = "lon(dmsa)lat(dmsa)";
  /* PATTERN_D shows lon lat in degrees with no decimals */
  public static final String PATTERN_D = "lat(+D), lon(+D)";
  /* PATTERN_D1 shows lon lat in degrees with 1 decimal */
  public static final String PATTERN_D1 = "lat(+D1), lon(+D1)";
  /* PATTERN_D2 shows lon lat in degrees with 2 decimals */
  public static final String PATTERN_D2 = "lat(+D2), lon(+D2)";
  /* PATTERN_D3 shows lon lat in degrees with 3 decimals */
  public static final String PATTERN_D3 = "lat(+D3), lon(+D3)";
  /* PATTERN_D4 shows lon lat in degrees with 4 decimals */
  public static final String PATTERN_D4 = "lat(+D4), lon(+D4)";
  /* PATTERN_D5 shows lon lat in degrees with 5 decimals */
  public static final String PATTERN_D5 = "lat(+D5), lon(+D5)";
  /* PATTERN_D6 shows lon lat in degrees with 6 decimals */
  public static final String PATTERN_D6 = "lat(+D6), lon(+D6)";
  /* PATTERN_DM shows lon lat in "DM" notation, Degrees, Minutes, no decimals */
  public static final String PATTERN_DM = "lat(+DM), lon(+DM)";
  /* PATTERN_DM1 shows lon lat in "DM" notation, Degrees, Minutes, 1 decimal */
  public static final String PATTERN_DM1 = "lat(+DM1), lon(+DM1)";
  /* PATTERN_DM2 shows lon lat in "DM" notation, Degrees, Minutes, 2 decimals */
  public static final String PATTERN_DM2 = "lat(+DM2), lon(+DM2)";
  
  /**
   * Holds the pattern and the signed-output flag, so equality and hashing depend only on what this
   * object reports.
   */
  private final ForwardSampleMapper impl;

  public LonLatPointFormat() {
    // The no-argument form always uses PATTERN_DMS, which writes latitude before longitude even
    // though the methods take longitude first.
    this(PATTERN_DMS);
  }

  public LonLatPointFormat(String aPattern) {
    // A null locale is passed straight through to the mapper, which decides what it means.
    this(aPattern, null);
  }

  public LonLatPointFormat(String aPattern, Locale aLocale) {
    impl = new ForwardSampleMapper(aPattern, aLocale);
  }

  public String toString() {
    // The text shown here keeps its own prefix, independent of the class name, so existing logs
    // and string comparisons still match.
    return "TLcdLonLatPointFormat[" + impl.getPattern() + "]";
  }

  public String getPattern() {
    return impl.getPattern();
  }

  public boolean isSignedOutput() {
    return impl.isSignedOutput();
  }

  public void setSignedOutput(boolean aSignedOutput) {
    impl.setSignedOutput(aSignedOutput);
  }

  public StringBuffer format(Object aObject, StringBuffer aBuffer, FieldPosition aPosition) {
    return impl.format(aObject, aBuffer, aPosition);
  }

  @Override
  public String formatXY(double aLongitude, double aLatitude) {
    return impl.formatXY(aLongitude, aLatitude);
  }

  @Override
  public String formatX(double aLongitude) {
    return impl.formatX(aLongitude);
  }

  @Override
  public String formatY(double aLatitude) {
    return impl.formatY(aLatitude);
  }

  /**
   * Reports bad input with an unchecked IllegalArgumentException, where parseLonLatChecked throws
   * a ParseException for the same input.
   */
  public ILcd2DEditablePoint parseLonLat(String aSource) throws IllegalArgumentException {
    return impl.parseLonLat(aSource);
  }

  public ILcd2DEditablePoint parseLonLatChecked(String aSource) throws ParseException {
    return impl.parseLonLatChecked(aSource);
  }

  /**
   * This is the position-based variant used by parseObject(String, ParsePosition), so it follows
   * the Format rule of updating the position.
   */
  public ILcd2DEditablePoint parseLonLatAt(String aSource, ParsePosition aParsePosition) {
    return impl.parseLonLatAt(aSource, aParsePosition);
  }

  /**
   * Two formats count as equal when their patterns match, even if one has signed output switched
   * on and the other does not.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    final LonLatPointFormat that = (LonLatPointFormat) aObject;

    if (getPattern() != null ? !getPattern().equals(that.getPattern()) : that.getPattern() != null) return false;

    return true;
  }

  public int hashCode() {
    // This must stay consistent with equals: the hash uses only the pattern, and a null pattern
    // hashes to 0.
    return getPattern() != null ? getPattern().hashCode() : 0;
  }

  public Object parseObject(String aSource) throws ParseException {
    // Goes through the checked parser so that Format callers receive a ParseException rather than
    // an IllegalArgumentException.
    return parseLonLatChecked(aSource);
  }

  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    return parseLonLatAt(aSource, aParsePosition);
  }

  @Override
  public Object parse(String aInput) throws IllegalArgumentException {
    // ObjectParser.parse uses the unchecked variant, so a parse failure here surfaces as an
    // IllegalArgumentException.
    return parseLonLat(aInput);
  }
}
