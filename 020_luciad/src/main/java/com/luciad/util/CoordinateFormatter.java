/*
 * Turns latitude and longitude in decimal degrees into text in one of a fixed set of layouts
 * chosen by a pattern string. setPattern matches the string against the FORMAT_ constants,
 * ignoring case, and picks the DecimalFormat for the last printed field together with a scale
 * giving how many fractional units survive rounding. formatLatitude and formatLongitude test the
 * pattern again to choose hemisphere-letter, decimal-degree, degree-minute, short minute or
 * second, or signed DMS output. formatPair joins the two results in an order and with a separator
 * that depend on the pattern. The separator is static and shared by all instances, and both
 * constructors run setPattern before any formatting can happen.
 */
package com.luciad.util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Formats coordinates in a wide variety of formats.
 */
public class CoordinateFormatter implements PairFormatter, LatLonFormatter, Serializable {

  /**
   * The pattern constants act only as identifiers. setPattern and the format methods compare
   * against them with equalsIgnoreCase and never read their characters, so the x, d, m and s
   * letters only sketch the output layout.
   */
  public static final String FORMAT_DMS_SECONDS = "dd°mm'ss\",ddd°mm'ss\"";
  public static final String FORMAT_DMS_TENTHS = "dd°mm'ss.s\",ddd°mm'ss.s\"";
  public static final String FORMAT_DMS_HUNDREDTHS = "dd°mm'ss.ss\",ddd°mm'ss.ss\"";
  public static final String FORMAT_HEMI_LAT_FIRST_SECONDS = "ddmmssNdddmmssE";
  public static final String FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS = "ddmmss.ssssNdddmmss.ssssE";
  public static final String FORMAT_HEMI_LON_FIRST_SECONDS = "dddmmssEddmmssN";
  public static final String FORMAT_DEGREES_INTEGER = "xx°,xxx°";
  public static final String FORMAT_DEGREES_1DP = "xx.x°,xxx.x°";
  public static final String FORMAT_DEGREES_2DP = "xx.xx°,xxx.xx°";

  public static final String FORMAT_DEGREES_3DP = "xx.xxx°,xxx.xxx°";
  public static final String FORMAT_DEGREES_4DP = "xx.xxxx°,xxx.xxxx°";
  public static final String FORMAT_DEGREES_5DP = "xx.xxxxx°,xxx.xxxxx°";
  public static final String FORMAT_DEGREES_6DP = "xx.xxxxxx°,xxx.xxxxxx°";
  public static final String FORMAT_DEG_MIN_INTEGER = "xx°xx',xxx°xx'";
  public static final String FORMAT_DEG_MIN_1DP = "xx°xx.x',xxx°xx.x'";
  public static final String FORMAT_DEG_MIN_2DP = "xx°xx.xx',xxx°xx.xx'";
  public static final String FORMAT_DEGREES_SHORT = "x°,x°";
  public static final String FORMAT_DEGREES_SHORT_1DP = "x.x°,x.x°";
  public static final String FORMAT_DEGREES_SHORT_2DP = "x.xx°,x.xx°";
  public static final String FORMAT_MINUTES_SHORT = "x',x'";
  public static final String FORMAT_MINUTES_SHORT_1DP = "x.x',x.x'";
  public static final String FORMAT_MINUTES_SHORT_2DP = "x.xx',x.xx'";
  public static final String FORMAT_SECONDS_SHORT = "x\",x\"";
  public static final String FORMAT_SECONDS_SHORT_1DP = "x.x\",x.x\"";
  public static final String FORMAT_SECONDS_SHORT_2DP = "x.xx\",x.xx\"";
  /**
   * These formatters pad degrees and minutes to a fixed width with leading zeros, so 5 prints as
   * "05" or "005". Larger values keep all their digits, so 123 stays "123".
   */
  private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  private final DecimalFormat threeDigitFormat = new DecimalFormat("000");
  private static final String EMPTY = "";
  private static final String MINUS_SIGN = "-";
  private static final char DEGREE_SIGN = '°';
  private static final char MINUTE_SIGN = '\'';
  private static final char SECOND_SIGN = '\"';
  /**
   * The separator is static, so setSeparator changes the output of every instance. Only the
   * default branch of formatPair uses it.
   */
  private static char separator = ',';
  private String pattern;
  /**
   * These print the last field: seconds for DMS and hemisphere patterns, minutes for degree-minute
   * patterns, and the whole value for degree and short patterns. A DecimalFormat built from a
   * pattern string uses the default locale's symbols, so the decimal point may print as a comma.
   */
  private DecimalFormat latFormat;
  private DecimalFormat lonFormat;

  /**
   * The number of sub-units per second (DMS and hemisphere patterns) or per minute (degree-minute
   * patterns) kept when rounding. For example, 100 keeps hundredths.
   */
  private long scale;


  public CoordinateFormatter() {
    this(FORMAT_DMS_SECONDS);
  }

  public CoordinateFormatter(String pattern) {
    setPattern(pattern);
  }

  public static void setSeparator(char sep) {
    separator = sep;
  }

  public static char getSeparator() {
    return separator;
  }

  /**
   * Matching ignores case and stops at the first matching branch. The degree patterns give
   * longitude its own format with a third integer digit, while every other matched pattern shares
   * one DecimalFormat object for both axes.
   */
  public void setPattern(String pattern) {
    this.pattern = pattern;
    // Reset first, so a pattern whose branch sets no scale starts from 1 rather than keeping the
    // previous pattern's value.
    scale = 1;
    if (this.pattern.equalsIgnoreCase(FORMAT_DMS_SECONDS) ||
        this.pattern.equalsIgnoreCase(FORMAT_HEMI_LON_FIRST_SECONDS) ||
        this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_SECONDS)) {
      latFormat = lonFormat = new DecimalFormat("00");
      scale = 1;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DMS_TENTHS)) {
      // Wherever a branch sets scale, it equals ten to the number of decimals in the chosen
      // format. Rounding to whole units of 1/scale therefore matches what DecimalFormat prints:
      // "00.0" pairs with scale 10.
      latFormat = lonFormat = new DecimalFormat("00.0");
      scale = 10;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DMS_HUNDREDTHS)) {
      latFormat = lonFormat = new DecimalFormat("00.00");
      scale = 100;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS)) {
      latFormat = lonFormat = new DecimalFormat("00.0000");
      scale = 10000;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_INTEGER)) {
      latFormat = new DecimalFormat("00");
      lonFormat = new DecimalFormat("000");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_1DP)) {
      latFormat = new DecimalFormat("00.0");
      lonFormat = new DecimalFormat("000.0");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_2DP)) {
      latFormat = new DecimalFormat("00.00");
      lonFormat = new DecimalFormat("000.00");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_3DP)) {
      latFormat = new DecimalFormat("00.000");
      lonFormat = new DecimalFormat("000.000");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_4DP)) {
      latFormat = new DecimalFormat("00.0000");
      lonFormat = new DecimalFormat("000.0000");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_5DP)) {
      latFormat = new DecimalFormat("00.00000");
      lonFormat = new DecimalFormat("000.00000");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_6DP)) {
      latFormat = new DecimalFormat("00.000000");
      lonFormat = new DecimalFormat("000.000000");
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_INTEGER)) {
      latFormat = lonFormat = new DecimalFormat("00");
      scale = 1;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_1DP)) {
      latFormat = lonFormat = new DecimalFormat("00.0");
      scale = 10;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_2DP)) {
      latFormat = lonFormat = new DecimalFormat("00.00");
      scale = 100;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT)) {
      // The short patterns use unpadded formats, and their formatting paths ignore scale.
      latFormat = lonFormat = new DecimalFormat("0");
      scale = 1;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_1DP)) {
      latFormat = lonFormat = new DecimalFormat("0.0");
      scale = 10;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_2DP)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_2DP)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_2DP)) {
      latFormat = lonFormat = new DecimalFormat("0.00");
      scale = 100;
    }
  }

  public String getPattern() {
    return this.pattern;
  }

  @Override
  public String formatPair(double longitude, double latitude) {
    // Hemisphere parts already end in their letter, so they are concatenated with no separator.
    // Note that the arguments arrive longitude first. For example, FORMAT_HEMI_LAT_FIRST_SECONDS
    // with longitude -4.5 and latitude 50.5 gives "503000N0043000W".
    if (pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_SECONDS) ||
        pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS)) {
      return formatLatitude(latitude) + formatLongitude(longitude);
    } else if (pattern.equalsIgnoreCase(FORMAT_HEMI_LON_FIRST_SECONDS)) {
      return formatLongitude(longitude) + formatLatitude(latitude);
    } else {
      // Every other pattern puts latitude first, joined by the static separator: with the default
      // comma, DMS seconds gives "04°30'00\",004°30'00\"".
      return formatLatitude(latitude) + separator + formatLongitude(longitude);
    }
  }

  @Override
  public String formatLatitude(double latitude) {

    // FORMAT_HEMI_LON_FIRST_SECONDS uses this same latitude layout; only formatPair's ordering
    // differs.
    if (this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_SECONDS) ||
        this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS) || pattern.equalsIgnoreCase(FORMAT_HEMI_LON_FIRST_SECONDS)) {

      char hemisphere;
      // Written as !(latitude >= 0), so NaN counts as southern.
      boolean negative = !(latitude >= 0);

      if (negative) {
        hemisphere = 'S';
      } else {
        hemisphere = 'N';
      }

      // Rounds the absolute value half up to whole units of 1/scale second, then splits it with
      // integer division, so carries reach minutes and degrees. With scale 1, 10.99999 gives
      // 39599.964 + 0.5, truncated to 39600, so the result is degrees 11, minutes 0, seconds 0,
      // printed "110000N", never 60 seconds.
      long nseconds = (long) ((Math.abs(latitude) * 3600 * scale) + .5);
      long degrees = nseconds / (3600 * scale);
      long minutes = (nseconds / (60 * scale)) % 60;
      double seconds = (nseconds % (60 * scale)) / (double) scale;
      return twoDigitFormat.format(degrees) + twoDigitFormat.format(minutes) + latFormat.format(seconds) + hemisphere;

    }
    if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_INTEGER)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_2DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_3DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_4DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_5DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_6DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_2DP)) {
      // The value is printed unsplit, so the sign comes from DecimalFormat. FORMAT_DEGREES_1DP
      // turns -5.3 into "-05.3°", and extra digits follow DecimalFormat's default HALF_EVEN
      // rounding.
      return latFormat.format(latitude) + DEGREE_SIGN;
    }
    if (this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_INTEGER)
        || this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_2DP)) {
      String negativePrefix = latitude < 0 ? MINUS_SIGN : EMPTY;
      // Here nseconds counts units of 1/scale minute. With FORMAT_DEG_MIN_1DP (scale 10), -12.345
      // times 600 rounds to 7407, so degrees = 7407/600 = 12 and minutes = 207/10 = 20.7, giving
      // "-12°20.7'".
      long nseconds = (long) ((Math.abs(latitude) * 60 * scale) + .5);
      long degrees = nseconds / (60 * scale);
      double minutes = (nseconds % (60 * scale)) / (double) scale;
      return negativePrefix + twoDigitFormat.format(degrees) + DEGREE_SIGN + latFormat.format(minutes) + MINUTE_SIGN;
    }
    if (this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_2DP)) {
      // The whole value is converted to minutes without splitting off degrees, so
      // FORMAT_MINUTES_SHORT prints 0.5 as "30'" and a negative input keeps DecimalFormat's minus
      // sign.
      latitude *= 60;
      return latFormat.format(latitude) + MINUTE_SIGN;
    }
    if (this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_2DP)) {
      // Likewise all in seconds: 0.01 times 3600 prints as "36\"" under FORMAT_SECONDS_SHORT.
      latitude *= 3600;
      return latFormat.format(latitude) + SECOND_SIGN;
    } else {
      // DMS Format
      String negativePrefix = latitude < 0 ? MINUS_SIGN : EMPTY;
      // Any pattern not caught above also lands here. The sign is printed separately because
      // rounding works on the absolute value. With FORMAT_DMS_SECONDS, -4.5 gives nseconds 16200,
      // degrees 4 and minutes 270 % 60 = 30, printed "-04°30'00\"".
      long nseconds = (long) ((Math.abs(latitude) * 3600 * scale) + .5);
      long degrees = nseconds / (3600 * scale);
      long minutes = (nseconds / (60 * scale)) % 60;
      double seconds = (nseconds % (60 * scale)) / (double) scale;
      return negativePrefix + twoDigitFormat.format(degrees) + DEGREE_SIGN + twoDigitFormat.format(minutes) + MINUTE_SIGN + latFormat.format(seconds) + SECOND_SIGN;
    }
  }

  @Override
  public String formatLongitude(double longitude) {
    if (this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_SECONDS) ||
        this.pattern.equalsIgnoreCase(FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS) || pattern.equalsIgnoreCase(FORMAT_HEMI_LON_FIRST_SECONDS)) {

      char hemisphere;
      // Mirrors the latitude logic with W and E, and NaN counts as western.
      boolean negative = !(longitude >= 0);

      if (negative) {
        hemisphere = 'W';
      } else {
        hemisphere = 'E';
      }

      long nseconds = (long) ((Math.abs(longitude) * 3600 * scale) + .5);
      long degrees = nseconds / (3600 * scale);
      long minutes = (nseconds / (60 * scale)) % 60;
      double seconds = (nseconds % (60 * scale)) / (double) scale;
      // Degrees take three digits here, so -4.5 prints as "0043000W".
      return threeDigitFormat.format(degrees) + twoDigitFormat.format(minutes) + lonFormat.format(seconds) + hemisphere;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEGREES_INTEGER)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_2DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_3DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_4DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_5DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_6DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEGREES_SHORT_2DP)) {
      // lonFormat has three integer digits for the degree patterns, so 4.5 under
      // FORMAT_DEGREES_1DP prints "004.5°". The short patterns share an unpadded format instead.
      return lonFormat.format(longitude) + DEGREE_SIGN;
    } else if (this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_INTEGER)
        || this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_DEG_MIN_2DP)) {
      String negativePrefix = longitude < 0 ? MINUS_SIGN : EMPTY;
      long nseconds = (long) ((Math.abs(longitude) * 60 * scale) + .5);
      long degrees = nseconds / (60 * scale);
      double minutes = (nseconds % (60 * scale)) / (double) scale;
      // Same arithmetic as latitude but with three-digit degrees, so 4.5 under
      // FORMAT_DEG_MIN_INTEGER gives nseconds 270 and prints "004°30'".
      return negativePrefix + threeDigitFormat.format(degrees) + DEGREE_SIGN + lonFormat.format(minutes) + MINUTE_SIGN;
    }
    if (this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_MINUTES_SHORT_2DP)) {
      longitude *= 60;
      return lonFormat.format(longitude) + MINUTE_SIGN;
    }
    if (this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_1DP)
        || this.pattern.equalsIgnoreCase(FORMAT_SECONDS_SHORT_2DP)) {
      longitude *= 3600;
      return lonFormat.format(longitude) + SECOND_SIGN;
    } else {
      // DMS Format
      String negativePrefix = longitude < 0 ? MINUS_SIGN : EMPTY;
      long nseconds = (long) ((Math.abs(longitude) * 3600 * scale) + .5);
      long degrees = nseconds / (3600 * scale);
      long minutes = (nseconds / (60 * scale)) % 60;
      double seconds = (nseconds % (60 * scale)) / (double) scale;
      // With FORMAT_DMS_SECONDS, -4.5 prints "-004°30'00\"". Only the degree width differs from
      // latitude.
      return negativePrefix + threeDigitFormat.format(degrees) + DEGREE_SIGN + twoDigitFormat.format(minutes) + MINUTE_SIGN + lonFormat.format(seconds) + SECOND_SIGN;
    }
  }

  /**
   * Object.clone copies fields shallowly, so the copy shares every DecimalFormat with the
   * original. setPattern on either object assigns fresh latFormat and lonFormat for a matched
   * pattern, but twoDigitFormat and threeDigitFormat stay shared. The checked exception becomes an
   * InternalError when the class is not Cloneable.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + this.getClass().getName());
    }
  }

}
