package com.luciad.util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * The default implementation of the <code>ILcdLonLatFormatter</code> interface. A longitude/latitude pair is formatted
 * according to the given pattern. An example formatter pattern is: "dd&deg;mm'ss&quot;". This will cause the
 * locations to be formatted like: "05&deg;25'23&quot;". The following format patterns are supported:
 * <UL>
 *   <LI>Degrees/Minutes/Seconds format.
 *   <ul>
 *     <li>dd&deg;mm'ss&quot;,ddd&deg;mm'ss&quot;<BR>formatter: TLcdLonLatFormatter.DEFAULT</li>
 *     <li>dd&deg;mm'ss.s&quot;,ddd&deg;mm'ss.s&quot;<BR>formatter: TLcdLonLatFormatter.DEFAULT1</li>
 *     <li>dd&deg;mm'ss.ss&quot;,ddd&deg;mm'ss.ss&quot;<BR>formatter: TLcdLonLatFormatter.DEFAULT2</li>
 *     <li>ddmmss_N_dddmmss_E_<BR>formatter: TLcdLonLatFormatter.NSWE</li>
 *     <li>ddmmss.ssss_N_dddmmss.ssss_E_<BR>formatter: TLcdLonLatFormatter.NSWE2</li>
 *     <li>dddmmss_E_ddmmss_N_<BR>formatter: TLcdLonLatFormatter.WENS</li>
 *   </ul>
 *   </LI>
 *   <LI>Decimal Degrees.
 *   <ul>
 *     <li>xx&deg;,xxx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_0</li>
 *     <li>xx.x&deg;,xxx.x&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_1</li>
 *     <li>xx.xx&deg;,xxx.xx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_2</li>
 *     <li>xx.xxx&deg;,xxx.xxx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_3</li>
 *     <li>xx.xxxx&deg;,xxx.xxxx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_4</li>
 *     <li>xx.xxxxx&deg;,xxx.xxxxx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_5</li>
 *     <li>xx.xxxxxx&deg;,xxx.xxxxxx&deg;<BR>formatter: TLcdLonLatFormatter.DEC_DEG_6</li>
 *   </ul>
 *   </LI>
 *   <LI>Decimal Minutes.
 *   <ul>
 *     <li>xx&deg;xx',xxx&deg;xx'<BR>formatter: TLcdLonLatFormatter.DEC_MIN_0</li>
 *     <li>xx&deg;xx.x',xxx&deg;xx.x'<BR>formatter: TLcdLonLatFormatter.DEC_MIN_1</li>
 *     <li>xx&deg;xx.xx',xxx&deg;xx.xx'<BR>formatter: TLcdLonLatFormatter.DEC_MIN_2</li>
 *   </ul>
 *   </LI>
 *   <LI>Short Decimal Degrees (no leading zeros)
 *   <ul>
 *     <li>x&deg;,x&deg;<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_DEG_0</li>
 *     <li>x.x&deg;,x.x&deg;<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_DEG_1</li>
 *     <li>x.xx&deg;,x.xx&deg;<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_DEG_2</li>
 *   </ul>
 *   </LI>
 *   <LI>Short Decimal Minutes (the whole value expressed in minutes)
 *   <ul>
 *     <li>x',x'<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_MIN_0</li>
 *     <li>x.x',x.x'<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_MIN_1</li>
 *     <li>x.xx',x.xx'<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_MIN_2</li>
 *   </ul>
 *   </LI>
 *   <LI>Short Decimal Seconds (the whole value expressed in seconds)
 *   <ul>
 *     <li>x",x"<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_SEC_0</li>
 *     <li>x.x",x.x"<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_SEC_1</li>
 *     <li>x.xx",x.xx"<BR>formatter: TLcdLonLatFormatter.SHORT_DEC_SEC_2</li>
 *   </ul>
 *   </LI>
 * </UL>
 * For the NSWE, NSWE2 and WENS patterns, a <code>'_N_'</code> or <code>_'S_'</code> is added to every formatted
 * latitude, depending on whether the latitude is a Northern or a Southern latitude. Similarly, longitudes are
 * suffixed with <code>'_E_'</code> or <code>_'W_'</code>
 * <p>
 *
 * The class uses the system-default locale to determine which country/language specific number format to use.
 *
 */
public class TLcdLonLatFormatter implements ILcdCloneable, ILcdLonLatFormatter, Serializable {

  // Predefined formatter patterns used for Latitudes and Longitudes.
  //
  // Degrees/Minutes/Seconds

  public static final String DEFAULT = "dd\u00B0mm'ss\",ddd\u00B0mm'ss\"";

  public static final String DEFAULT1 = "dd\u00B0mm'ss.s\",ddd\u00B0mm'ss.s\"";

  public static final String DEFAULT2 = "dd\u00B0mm'ss.ss\",ddd\u00B0mm'ss.ss\"";

  public static final String NSWE = "ddmmssNdddmmssE";

  public static final String NSWE2 = "ddmmss.ssssNdddmmss.ssssE";

  public static final String WENS = "dddmmssEddmmssN";

  // Decmial Degrees

  public static final String DEC_DEG_0 = "xx\u00B0,xxx\u00B0";

  public static final String DEC_DEG_1 = "xx.x\u00B0,xxx.x\u00B0";

  public static final String DEC_DEG_2 = "xx.xx\u00B0,xxx.xx\u00B0";

  public static final String DEC_DEG_3 = "xx.xxx\u00B0,xxx.xxx\u00B0";

  public static final String DEC_DEG_4 = "xx.xxxx\u00B0,xxx.xxxx\u00B0";

  public static final String DEC_DEG_5 = "xx.xxxxx\u00B0,xxx.xxxxx\u00B0";

  public static final String DEC_DEG_6 = "xx.xxxxxx\u00B0,xxx.xxxxxx\u00B0";

  // Decimal Minutes

  public static final String DEC_MIN_0 = "xx\u00B0xx',xxx\u00B0xx'";

  public static final String DEC_MIN_1 = "xx\u00B0xx.x',xxx\u00B0xx.x'";

  public static final String DEC_MIN_2 = "xx\u00B0xx.xx',xxx\u00B0xx.xx'";

  // Short Decimal Degrees

  public static final String SHORT_DEC_DEG_0 = "x\u00B0,x\u00B0";

  public static final String SHORT_DEC_DEG_1 = "x.x\u00B0,x.x\u00B0";

  public static final String SHORT_DEC_DEG_2 = "x.xx\u00B0,x.xx\u00B0";

  // Short Decimal Minutes

  public static final String SHORT_DEC_MIN_0 = "x',x'";

  public static final String SHORT_DEC_MIN_1 = "x.x',x.x'";

  public static final String SHORT_DEC_MIN_2 = "x.xx',x.xx'";

  // Short Decimal Seconds

  public static final String SHORT_DEC_SEC_0 = "x\",x\"";

  public static final String SHORT_DEC_SEC_1 = "x.x\",x.x\"";

  public static final String SHORT_DEC_SEC_2 = "x.xx\",x.xx\"";

  /**
   * Shared by every pattern for the zero-padded degree and minute fields, so 5 degrees prints as
   * "05".
   */
  private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  /**
   * Longitude degrees need three digits so that 5 degrees prints as "005" and east-west values
   * line up.
   */
  private final DecimalFormat threeDigitFormat = new DecimalFormat("000");

  private static final String EMPTY_STRING = "";
  private static final String MINUS_SIGN = "-";
  private static final char DEGREE_SYMBOL = 0x00B0;
  private static final char MINUTE_SYMBOL = '\'';
  private static final char SECOND_SYMBOL = '"';
  // Default character separating the formatted latitudes and longitudes.
  private static char lonLatSeparator = ',';


  private String pattern;

  // The following three variables get a value in the
  // setPattern() method.

  // The DecimalFormat object that will be used to format
  // the latitudes.
  private DecimalFormat latFormat;

  // The DecimalFormat object that will be used to format
  // the longitudes.
  private DecimalFormat lonFormat;

  // A scaling factor.
  private long scale;


  /**
   * Creates a new <code>TLcdLonLatFormatter</code> instance, using the default
   * format pattern.
   */
  public TLcdLonLatFormatter() {
    this(DEFAULT);
  }

  /**
   * Creates a new <code>TLcdLonLatFormatter</code> instance with the given pattern.
   * @param aPattern  the format pattern.
   */
  public TLcdLonLatFormatter(String aPattern) {
    setPattern(aPattern);
  }


  /**
   * Sets the separator character used by default between the formatted latitudes
   * and longitudes. By default it is set to ','
   */
  public static void setLonLatSeparatorChar(char aLonLatSeparatorChar) {
    lonLatSeparator = aLonLatSeparatorChar;
  }

  /**
   * Returns the longitude/latitude separator character.
   */
  public static char getLonLatSeparator() {
    return lonLatSeparator;
  }


  /**
   * Sets the format pattern.
   * @param aPattern  the format pattern.
   */
  public void setPattern(String aPattern) {
    pattern = aPattern;

    // Reset first because the decimal-degree branches never set it and must not keep the scale of
    // an earlier pattern.
    scale = 1;

    // Matching ignores case, and a pattern matching none of these branches leaves both formats as
    // they were before.
    if (pattern.equalsIgnoreCase(DEFAULT)
        || pattern.equalsIgnoreCase(WENS)
        || pattern.equalsIgnoreCase(NSWE)) {
      // Latitude and longitude share one format here because the last field (seconds or minutes)
      // has the same width for both; only the degree field differs.
      latFormat = lonFormat = new DecimalFormat("00");
      scale = 1;
    } else if (pattern.equalsIgnoreCase(DEFAULT1)) {
      latFormat = lonFormat = new DecimalFormat("00.0");
      scale = 10;
    } else if (pattern.equalsIgnoreCase(DEFAULT2)) {
      latFormat = lonFormat = new DecimalFormat("00.00");
      scale = 100;
    } else if (pattern.equalsIgnoreCase(NSWE2)) {
      latFormat = lonFormat = new DecimalFormat("00.0000");
      scale = 10000;
    } else if (pattern.equalsIgnoreCase(DEC_DEG_0)) {
      // Decimal-degree patterns format the whole value directly, so the degree width lives in
      // these formats and scale stays 1.
      latFormat = new DecimalFormat("00");
      lonFormat = new DecimalFormat("000");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_1)) {
      latFormat = new DecimalFormat("00.0");
      lonFormat = new DecimalFormat("000.0");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_2)) {
      latFormat = new DecimalFormat("00.00");
      lonFormat = new DecimalFormat("000.00");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_3)) {
      latFormat = new DecimalFormat("00.000");
      lonFormat = new DecimalFormat("000.000");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_4)) {
      latFormat = new DecimalFormat("00.0000");
      lonFormat = new DecimalFormat("000.0000");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_5)) {
      latFormat = new DecimalFormat("00.00000");
      lonFormat = new DecimalFormat("000.00000");
    } else if (pattern.equalsIgnoreCase(DEC_DEG_6)) {
      latFormat = new DecimalFormat("00.000000");
      lonFormat = new DecimalFormat("000.000000");
    } else if (pattern.equalsIgnoreCase(DEC_MIN_0)) {
      latFormat = lonFormat = new DecimalFormat("00");
      scale = 1;
    } else if (pattern.equalsIgnoreCase(DEC_MIN_1)) {
      latFormat = lonFormat = new DecimalFormat("00.0");
      scale = 10;
    } else if (pattern.equalsIgnoreCase(DEC_MIN_2)) {
      latFormat = lonFormat = new DecimalFormat("00.00");
      scale = 100;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_DEG_0)
               || pattern.equalsIgnoreCase(SHORT_DEC_MIN_0)
               || pattern.equalsIgnoreCase(SHORT_DEC_SEC_0)) {
      // The short patterns differ only in unit and share one format, so the unit is chosen later
      // in formatLat and formatLon.
      latFormat = lonFormat = new DecimalFormat("0");
      scale = 1;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_DEG_1)
               || pattern.equalsIgnoreCase(SHORT_DEC_MIN_1)
               || pattern.equalsIgnoreCase(SHORT_DEC_SEC_1)) {
      latFormat = lonFormat = new DecimalFormat("0.0");
      scale = 10;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_DEG_2)
               || pattern.equalsIgnoreCase(SHORT_DEC_MIN_2)
               || pattern.equalsIgnoreCase(SHORT_DEC_SEC_2)) {
      latFormat = lonFormat = new DecimalFormat("0.00");
      scale = 100;
    }
  }


  /**
   * Returns the pattern.
   * @return the format pattern.
   */
  public String getPattern() {
    return pattern;
  }


  /**
   * Returns the formatted longitude/latitude pair.
   *
   * @param aLon the longitude to be formatted.
   * @param aLat the latitude to be formatted.
   * @return the formatted longitude/latitude pair.
   */
  @Override
  public String format(double aLon, double aLat) {
    // The hemisphere patterns carry their own N/S/E/W suffix and are joined without a separator.
    // WENS puts longitude first.
    if (pattern.equalsIgnoreCase(NSWE) ||
        pattern.equalsIgnoreCase(NSWE2)) {
      return formatLat(aLat) + formatLon(aLon);
    } else if (pattern.equalsIgnoreCase(WENS)) {
      return formatLon(aLon) + formatLat(aLat);
    } else {
      return formatLat(aLat) + lonLatSeparator + formatLon(aLon);
    }
  }


  /**
   * Returns the formatted latitude.
   *
   * @param aLat the latitude to be formatted.
   * @return the formatted latitude.
   */
  @Override
  public String formatLat(double aLat) {
    // The sign becomes the N/S suffix, so the numeric part is built from the absolute value.
    if (pattern.equalsIgnoreCase(NSWE) ||
        pattern.equalsIgnoreCase(NSWE2) ||
        pattern.equalsIgnoreCase(WENS)) {
      char suffix = (aLat >= 0) ? 'N' : 'S';
      // The whole value is rounded once in units of 1/scale second before it is split. Rounding
      // each field separately could print 60 seconds. With scale 1, 51.5 gives 185400, which
      // splits into 51, 30 and 0 and prints "513000N".
      long lat = (long)(Math.abs(aLat) * 3600 * scale + 0.5);
      long lat_deg = lat / (3600 * scale);
      // The division by 60 * scale yields whole minutes including the degrees, and % 60 drops the
      // degrees.
      long lat_min = (lat / (60 * scale)) % 60;
      double lat_sec = (double)(lat % (60 * scale)) / scale;
      return twoDigitFormat.format(lat_deg) +
              twoDigitFormat.format(lat_min) +
              latFormat.format(lat_sec) +
              suffix;
    } else if (pattern.equalsIgnoreCase(DEC_DEG_0) ||
        pattern.equalsIgnoreCase(DEC_DEG_1) ||
        pattern.equalsIgnoreCase(DEC_DEG_2) ||
        pattern.equalsIgnoreCase(DEC_DEG_3) ||
        pattern.equalsIgnoreCase(DEC_DEG_4) ||
        pattern.equalsIgnoreCase(DEC_DEG_5) ||
        pattern.equalsIgnoreCase(DEC_DEG_6) ||
        pattern.equalsIgnoreCase(SHORT_DEC_DEG_0) ||
        pattern.equalsIgnoreCase(SHORT_DEC_DEG_1) ||
        pattern.equalsIgnoreCase(SHORT_DEC_DEG_2)) {
      // The sign is left to DecimalFormat, so negative values print with its minus sign and
      // without padding in front of it.
      return latFormat.format(aLat) + DEGREE_SYMBOL;
    } else if (pattern.equalsIgnoreCase(DEC_MIN_0) ||
               pattern.equalsIgnoreCase(DEC_MIN_1) ||
               pattern.equalsIgnoreCase(DEC_MIN_2)) {
      // The sign is kept apart and prefixed by hand because the fields are built from the absolute
      // value.
      String result = EMPTY_STRING;
      if (aLat < 0.0) {
        result = MINUS_SIGN;
      }

      // Rounded in units of 1/scale minute. With DEC_MIN_1 (scale 10), 12.3456 * 600 + 0.5
      // truncates to 7407, giving 12 degrees and 207 / 10 = 20.7 minutes, so "12°20.7'".
      long lat = (long)(Math.abs(aLat) * 60 * scale + 0.5);
      long lat_deg = lat / (60 * scale);
      double lat_min = (double)(lat % (60 * scale)) / scale;

      result += twoDigitFormat.format(lat_deg) + DEGREE_SYMBOL + latFormat.format(lat_min) + MINUTE_SYMBOL;
      return result;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_MIN_0) ||
               pattern.equalsIgnoreCase(SHORT_DEC_MIN_1) ||
               pattern.equalsIgnoreCase(SHORT_DEC_MIN_2)) {
      // The whole angle is expressed in minutes, so 1.5 degrees becomes 90 minutes. The scale is
      // not used here because the format supplies the decimals.
      return latFormat.format(aLat * 60) + MINUTE_SYMBOL;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_SEC_0) ||
               pattern.equalsIgnoreCase(SHORT_DEC_SEC_1) ||
               pattern.equalsIgnoreCase(SHORT_DEC_SEC_2)) {
      return latFormat.format(aLat * 3600) + SECOND_SYMBOL;
    } else {
      // All remaining patterns, including unrecognised ones, fall through to degrees, minutes and
      // seconds.
      String result = EMPTY_STRING;
      if (aLat < 0.0) {
        result = MINUS_SIGN;
      }

      // With DEFAULT1 (scale 10), 12.3456 * 36000 + 0.5 truncates to 444442. That gives 12
      // degrees, 444442 / 600 % 60 = 20 minutes and 442 / 10 = 44.2 seconds.
      long lat = (long)(Math.abs(aLat) * 3600 * scale + 0.5);
      long lat_deg = lat / (3600 * scale);
      long lat_min = (lat / (60 * scale)) % 60;
      double lat_sec = (double)(lat % (60 * scale)) / scale;

      result += twoDigitFormat.format(lat_deg) +
                DEGREE_SYMBOL +
                twoDigitFormat.format(lat_min) +
                MINUTE_SYMBOL +
                latFormat.format(lat_sec) +
                SECOND_SYMBOL;
      return result;
    }
  }


  /**
   * Returns the formatted longitude.
   *
   * @param aLon the longitude to be formatted.
   * @return the formatted longitude.
   */
  @Override
  public String formatLon(double aLon) {
    if (pattern.equalsIgnoreCase(NSWE) ||
        pattern.equalsIgnoreCase(NSWE2) ||
        pattern.equalsIgnoreCase(WENS)) {
      // Zero counts as East, just as a latitude of zero counts as North.
      char suffix = (aLon >= 0) ? 'E' : 'W';
      long lon = (long)(Math.abs(aLon) * 3600 * scale + 0.5);
      long lon_deg = lon / (3600 * scale);
      long lon_min = (lon / (60 * scale)) % 60;
      double lon_sec = (double)(lon % (60 * scale)) / scale;
      // This mirrors formatLat, except that the degrees use three digits.
      return threeDigitFormat.format(lon_deg) +
              twoDigitFormat.format(lon_min) +
              lonFormat.format(lon_sec) +
              suffix;
    } else if (pattern.equalsIgnoreCase(DEC_DEG_0) ||
               pattern.equalsIgnoreCase(DEC_DEG_1) ||
               pattern.equalsIgnoreCase(DEC_DEG_2) ||
               pattern.equalsIgnoreCase(DEC_DEG_3) ||
               pattern.equalsIgnoreCase(DEC_DEG_4) ||
               pattern.equalsIgnoreCase(DEC_DEG_5) ||
               pattern.equalsIgnoreCase(DEC_DEG_6) ||
               pattern.equalsIgnoreCase(SHORT_DEC_DEG_0) ||
               pattern.equalsIgnoreCase(SHORT_DEC_DEG_1) ||
               pattern.equalsIgnoreCase(SHORT_DEC_DEG_2)) {
      return lonFormat.format(aLon) + DEGREE_SYMBOL;
    } else if (pattern.equalsIgnoreCase(DEC_MIN_0) ||
               pattern.equalsIgnoreCase(DEC_MIN_1) ||
               pattern.equalsIgnoreCase(DEC_MIN_2)) {
      String result = EMPTY_STRING;
      if (aLon < 0.0) {
        result = MINUS_SIGN;
      }

      // Rounded in units of 1/scale minute, as in formatLat, so the minutes never round up to 60.
      long lon = (long)(Math.abs(aLon) * 60 * scale + 0.5);
      long lon_deg = lon / (60 * scale);
      double lon_min = (double)(lon % (60 * scale)) / scale;

      result += threeDigitFormat.format(lon_deg) + DEGREE_SYMBOL + lonFormat.format(lon_min) + MINUTE_SYMBOL;
      return result;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_MIN_0) ||
               pattern.equalsIgnoreCase(SHORT_DEC_MIN_1) ||
               pattern.equalsIgnoreCase(SHORT_DEC_MIN_2)) {
      return lonFormat.format(aLon * 60) + MINUTE_SYMBOL;
    } else if (pattern.equalsIgnoreCase(SHORT_DEC_SEC_0) ||
               pattern.equalsIgnoreCase(SHORT_DEC_SEC_1) ||
               pattern.equalsIgnoreCase(SHORT_DEC_SEC_2)) {
      return lonFormat.format(aLon * 3600) + SECOND_SYMBOL;
    } else {
      String result = EMPTY_STRING;
      if (aLon < 0.0) {
        result = MINUS_SIGN;
      }
      // Rounded in units of 1/scale second before splitting, as in formatLat.
      long lon = (long)(Math.abs(aLon) * 3600 * scale + 0.5);
      long lon_deg = lon / (3600 * scale);
      long lon_min = (lon / (60 * scale)) % 60;
      double lon_sec = (double)(lon % (60 * scale)) / scale;

      result += threeDigitFormat.format(lon_deg) +
                DEGREE_SYMBOL +
                twoDigitFormat.format(lon_min) +
                MINUTE_SYMBOL +
                lonFormat.format(lon_sec) +
                SECOND_SYMBOL;
      return result;
    }
  }


  // Implementations for ILcdCloneable.

  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because the DecimalFormat fields are shared with the copy and are
      // not modified after setPattern assigns them.
      TLcdLonLatFormatter result =
          (TLcdLonLatFormatter)super.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " +
                              this.getClass().getName());
    }
  }
}
