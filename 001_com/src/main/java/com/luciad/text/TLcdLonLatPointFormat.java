/*
 * Adapts a pattern-driven latitude/longitude formatter to the Format, ILcdFormatter and
 * ILcdLonLatFormatter interfaces by forwarding each formatting and parsing call to a single
 * delegate created at construction.
 */
package com.luciad.text;

import com.luciad.internal.text.LonLatPatternFormat;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdLonLatFormatter;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats and parses latitude/longitude pairs using a format pattern.
 * The default pattern is <code>lat(+DMS), lon(+DMS)</code>.
 */
public class TLcdLonLatPointFormat extends Format implements ILcdFormatter, ILcdLonLatFormatter {

  /**
   * Final and assigned only in the constructor, so an instance keeps one delegate for its whole
   * life.
   */
  private final LonLatPatternFormat pointFormat;

  public TLcdLonLatPointFormat() {
    this("lat(+DMS), lon(+DMS)");
  }

  public TLcdLonLatPointFormat(String aPattern) {
    this(aPattern, null);
  }

  /**
   * The other two constructors chain here, supplying the default pattern and then a null locale.
   */
  public TLcdLonLatPointFormat(String aPattern, Locale aLocale) {
    pointFormat = new LonLatPatternFormat(aPattern, aLocale);
  }

  public String getPattern() {
    return pointFormat.getPattern();
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    return pointFormat.format(aObject, aStringBuffer, aFieldPosition);
  }

  @Override
  public String formatLat(double aLat) {
    return pointFormat.formatLat(aLat);
  }

  @Override
  public String formatLon(double aLon) {
    return pointFormat.formatLon(aLon);
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aSource) throws ParseException {
    return pointFormat.parseObject(aSource);
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aString, ParsePosition aParsePosition) {
    return pointFormat.parseObject(aString, aParsePosition);
  }

  /**
   * Equality looks only at the pattern and exact class, so two instances with the same pattern but
   * different locales compare equal, while a subclass instance never equals this class.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdLonLatPointFormat that = (TLcdLonLatPointFormat) aO;

    return getPattern() != null ? getPattern().equals(that.getPattern()) : that.getPattern() == null;
  }

  @Override
  public int hashCode() {
    // Uses the same pattern-only rule as equals, with 0 for a null pattern, so equal objects share
    // a hash code.
    return getPattern() != null ? getPattern().hashCode() : 0;
  }
}
