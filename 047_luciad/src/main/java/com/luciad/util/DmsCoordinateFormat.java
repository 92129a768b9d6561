package com.luciad.util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * <p>
 * Formats coordinates into a sexagesimal form (degrees, minutes and seconds) or into decimal degrees, minutes or
 * seconds.</p>
 * 
 * <p>
 * This implementation formats a series of predefined output formats.</p>
 */
public class DmsCoordinateFormat implements CoordinateFormatter, Buffer3, Serializable {
  /**
   * Patterns are matched case-insensitively in setFormat, formatX and formatY. A string that
   * matches none of them is formatted by the default degrees-minutes-seconds branch.
   */
  public static final String DMS_SEC_PAIR = "dd°mm\'ss\",ddd°mm\'ss\"";

  public static final String DMS_SEC_TENTHS_PAIR = "dd°mm\'ss.s\",ddd°mm\'ss.s\"";

  public static final String DMS_SEC_HUNDREDTHS_PAIR = "dd°mm\'ss.ss\",ddd°mm\'ss.ss\"";

  public static final String COMPACT_DMS_PAIR = "ddmmssNdddmmssE";

  public static final String COMPACT_DMS_FRACTION_PAIR = "ddmmss.ssssNdddmmss.ssssE";
  /**
   * Constant for compact DMS with inverted lat/lon order.
   */
  public static final String COMPACT_DMS_LON_FIRST_PAIR = "dddmmssEddmmssN";
  public static final String DEG_INTEGER_PAIR = "xx°,xxx°";

  public static final String DEG_ONE_DECIMAL_PAIR = "xx.x°,xxx.x°";

  public static final String DEG_TWO_DECIMAL_PAIR = "xx.xx°,xxx.xx°";

  public static final String DEG_THREE_DECIMAL_PAIR = "xx.xxx°,xxx.xxx°";

  public static final String DEG_FOUR_DECIMAL_PAIR = "xx.xxxx°,xxx.xxxx°";

  public static final String DEG_FIVE_DECIMAL_PAIR = "xx.xxxxx°,xxx.xxxxx°";

  public static final String DEG_SIX_DECIMAL_PAIR = "xx.xxxxxx°,xxx.xxxxxx°";

  public static final String DM_INTEGER_PAIR = "xx°xx\',xxx°xx\'";

  public static final String DM_ONE_DECIMAL_PAIR = "xx°xx.x\',xxx°xx.x\'";

  public static final String DM_TWO_DECIMAL_PAIR = "xx°xx.xx\',xxx°xx.xx\'";

  public static final String DEG_SHORT_INT_PAIR = "x°,x°";

  public static final String DEG_SHORT_ONE_DECIMAL_PAIR = "x.x°,x.x°";

  public static final String DEG_SHORT_TWO_DECIMAL_PAIR = "x.xx°,x.xx°";

  public static final String MIN_SHORT_PAIR = "x\',x\'";

  public static final String MIN_SHORT_ONE_DECIMAL_PAIR = "x.x\',x.x\'";

  public static final String MIN_SHORT_TWO_DECIMAL_PAIR = "x.xx\',x.xx\'";

  public static final String SEC_SHORT_PAIR = "x\",x\"";

  public static final String SEC_SHORT_ONE_DECIMAL_PAIR = "x.x\",x.x\"";

  public static final String SEC_SHORT_TWO_DECIMAL_PAIR = "x.xx\",x.xx\"";

  /**
   * Pads whole degrees and minutes to two digits, so 5 prints as "05". Values of 100 or more still
   * print all their digits.
   */
  private final DecimalFormat twoDigitFormat = new DecimalFormat("00");

  /**
   * Pads whole longitude degrees to three digits, so 5 prints as "005".
   */
  private final DecimalFormat threeDigitFormat = new DecimalFormat("000");

  private static final String POSITIVE_SIGN = "";

  private static final String NEGATIVE_SIGN = "-";

  private static final char DEGREE_SYMBOL = '°';

  private static final char MINUTE_SYMBOL = '\'';

  private static final char SECOND_SYMBOL = '\"';

  /**
   * Static, so a change applies to every instance. formatXY puts it between the two parts, except
   * for the compact patterns.
   */
  private static char separator = ',';

  /**
   * Creates a formatter with the default DMS pattern
   */
  public DmsCoordinateFormat() {
    this(DMS_SEC_PAIR);
  }

  /**
   * Creates a formatter with coordinate pattern.
   * 
   * @param pattern coordinate pattern for formatting
   */
  public DmsCoordinateFormat(String pattern) {
    setFormat(pattern);
  }

  /**
   * Overrides the default separator symbol.
   * 
   * @param symbol new separator
   */
  public static void setSeparator(char symbol) {
    separator = symbol;
  }

  /**
   * Returns the symbol set for separating two coordinates.
   * 
   * @return the symbol set for formatting
   * @see #setSeparator
   */
  public static char getSeparator() {
    return separator;
  }

  /**
   * Compared case-insensitively on every format call, so it must not be null once formatting
   * starts.
   */
  private String pattern;

  private DecimalFormat primaryFormat;

  private DecimalFormat secondaryFormat;

  /**
   * The number of rounding steps per arc second, or per arc minute for the DM patterns. It matches
   * the decimals of primaryFormat, so 10 goes with "00.0". The degree patterns leave it at 1 and
   * never read it.
   */
  private long scale;

  /**
   * Sets the coordinate format pattern for formatting coordinates. The pattern must be one of an enumerated set of
   * patterns.
   * 
   * @param pattern pattern for coordinate formatting
   * 
   * @see #getFormat
   * 
   */
  public void setFormat(String pattern) {
    this.pattern = pattern;
    // Reset first because the degree patterns do not set it and would otherwise keep the previous
    // pattern's value. An unmatched pattern also gets 1 but leaves both formats as they were,
    // which is null on the first call.
    scale = 1;
    if (this.pattern.equalsIgnoreCase(DMS_SEC_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_LON_FIRST_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00");
      this.scale = 1L;
    } else if (this.pattern.equalsIgnoreCase(DMS_SEC_TENTHS_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00.0");
      this.scale = 10L;
    } else if (this.pattern.equalsIgnoreCase(DMS_SEC_HUNDREDTHS_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00.00");
      this.scale = 100L;
    } else if (this.pattern.equalsIgnoreCase(COMPACT_DMS_FRACTION_PAIR)) {
      // Four decimals of an arc second need 10000 steps per second, so 0.00005" is the rounding
      // boundary.
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00.0000");
      this.scale = 10000L;
    } else if (this.pattern.equalsIgnoreCase(DEG_INTEGER_PAIR)) {
      // Decimal degrees use separate formats: two integer digits for latitude and three for
      // longitude.
      this.primaryFormat = new DecimalFormat("00");
      this.secondaryFormat = new DecimalFormat("000");
    } else if (this.pattern.equalsIgnoreCase(DEG_ONE_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.0");
      this.secondaryFormat = new DecimalFormat("000.0");
    } else if (this.pattern.equalsIgnoreCase(DEG_TWO_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.00");
      this.secondaryFormat = new DecimalFormat("000.00");
    } else if (this.pattern.equalsIgnoreCase(DEG_THREE_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.000");
      this.secondaryFormat = new DecimalFormat("000.000");
    } else if (this.pattern.equalsIgnoreCase(DEG_FOUR_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.0000");
      this.secondaryFormat = new DecimalFormat("000.0000");
    } else if (this.pattern.equalsIgnoreCase(DEG_FIVE_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.00000");
      this.secondaryFormat = new DecimalFormat("000.00000");
    } else if (this.pattern.equalsIgnoreCase(DEG_SIX_DECIMAL_PAIR)) {
      this.primaryFormat = new DecimalFormat("00.000000");
      this.secondaryFormat = new DecimalFormat("000.000000");
    } else if (this.pattern.equalsIgnoreCase(DM_INTEGER_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00");
      this.scale = 1L;
    } else if (this.pattern.equalsIgnoreCase(DM_ONE_DECIMAL_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00.0");
      this.scale = 10L;
    } else if (this.pattern.equalsIgnoreCase(DM_TWO_DECIMAL_PAIR)) {
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("00.00");
      this.scale = 100L;
    } else if (this.pattern.equalsIgnoreCase(DEG_SHORT_INT_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_PAIR) || this.pattern.equalsIgnoreCase(SEC_SHORT_PAIR)) {
      // INT values
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("0");
      // Single-unit patterns do no integer rounding. DecimalFormat rounds the converted value
      // itself.
      this.scale = 1L;
    } else if (this.pattern.equalsIgnoreCase(DEG_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_ONE_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(SEC_SHORT_ONE_DECIMAL_PAIR)) {
      // ONE DECIMAL values
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("0.0");
      this.scale = 10L;
    } else if (this.pattern.equalsIgnoreCase(DEG_SHORT_TWO_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_TWO_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(SEC_SHORT_TWO_DECIMAL_PAIR)) {
      // TWO DECIMAL values
      this.primaryFormat = this.secondaryFormat = new DecimalFormat("0.00");
      this.scale = 100L;
    }

  }

  /**
   * Returns the currently set coordinate format pattern.
   * 
   * @return the current pattern.
   * 
   * @see #setFormat
   */
  public String getFormat() {
    return this.pattern;
  }

  /**
   * Formats a coordinate pair into a string.
   * 
   * @param y value formatted with {@link #formatY}
   * @param x value formatted with {@link #formatX}
   * 
   * @return the formatted string.
   */
  @Override
  public String formatXY(double y, double x) {
    // The compact patterns carry a hemisphere letter on each part, so no separator is written. The
    // x argument goes to formatX, which writes the N/S part.
    if (this.pattern.equalsIgnoreCase(COMPACT_DMS_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_FRACTION_PAIR)) {
      return formatX(x) + formatY(y);
    } else if (this.pattern.equalsIgnoreCase(COMPACT_DMS_LON_FIRST_PAIR)) {
      return formatY(y) + formatX(x);
    }
    return formatX(x) + DmsCoordinateFormat.separator + formatY(y);
  }

  /**
   * Converts <code>value</code> into a string, based on the current format pattern.
   * 
   * @param value value to format
   * 
   * @return a formatted <code>value</code>.
   */
  @Override
  public String formatX(double value) {
    // Handle the compact patterns first
    if (this.pattern.equalsIgnoreCase(COMPACT_DMS_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_FRACTION_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_LON_FIRST_PAIR)) {
      long arc, hours;
      // Zero counts as north.
      char direction = (value >= 0d) ? 'N' : 'S';
      value = Math.abs(value);
      // Round to the closest fraction of an arc second,
      // the formatting code should not need to round again
      arc = (long) (value * 3600d * scale + 0.5d);
      // Integer steps of 1/scale arc second let every carry happen once. With scale 1, 10.99999°
      // gives 39599.96 + 0.5, truncated to 39600, so it prints 11°00'00" instead of 10°59'60".
      hours = arc / (60L * 60L * scale);
      // 3600L * scale is the step count of one degree. For example, arc 45015 with scale 1 gives
      // 12 degrees and 30 minutes.
      long minutes = arc / (60L * scale) % 60L;
      // Whatever is left over is the seconds. For example, arc 45015 leaves 15 seconds.
      double seconds = (arc % (60L * scale)) / (double) scale;
      // Latitude degrees take two digits, and the hemisphere letter comes last with no sign.
      return this.twoDigitFormat.format(hours) + this.twoDigitFormat.format(minutes) + primaryFormat.format(seconds) + direction;
    } else if (this.pattern.equalsIgnoreCase(DEG_INTEGER_PAIR) || this.pattern.equalsIgnoreCase(DEG_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_TWO_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(DEG_THREE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_FOUR_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_FIVE_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(DEG_SIX_DECIMAL_PAIR) ||

               this.pattern.equalsIgnoreCase(DEG_SHORT_INT_PAIR) || this.pattern.equalsIgnoreCase(DEG_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_SHORT_TWO_DECIMAL_PAIR)) {
      // No prior rounding here. DecimalFormat applies its default HALF_EVEN rounding and its own
      // minus sign.
      return this.primaryFormat.format(value) + DEGREE_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(DM_INTEGER_PAIR) || this.pattern.equalsIgnoreCase(DM_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DM_TWO_DECIMAL_PAIR)) {

      // The sign is taken before Math.abs and prepended to the padded digits, giving "-05°30'". A
      // tiny negative value that rounds to zero still prints as "-00°00'".
      String sign = (value < 0d) ? NEGATIVE_SIGN : POSITIVE_SIGN;
      value = Math.abs(value);
      // Round to the closest fraction of an arc minute,
      // the formatting code should not need to round again
      long arc = (long) (value * 60d * scale + 0.5d);
      // For example, with scale 10, 12.5° gives 7500 steps, which is 12 degrees and 300/10 = 30.0
      // minutes, printed as "12°30.0'".
      long degrees = arc / (60L * scale);
      double minutes = (arc % (60L * scale)) / (double) scale;
      return sign + DmsCoordinateFormat.this.twoDigitFormat.format(degrees) + DEGREE_SYMBOL + this.primaryFormat.format(minutes) + MINUTE_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(SEC_SHORT_PAIR) || this.pattern.equalsIgnoreCase(SEC_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(SEC_SHORT_TWO_DECIMAL_PAIR)) {
      // convert to seconds before formatting
      return this.primaryFormat.format(value * 3600d) + SECOND_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(MIN_SHORT_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_TWO_DECIMAL_PAIR)) {
      // convert to minutes before formatting
      return this.primaryFormat.format(value * 60d) + MINUTE_SYMBOL;
    } else {
      // The default fmt
      String sign = (value < 0d) ? NEGATIVE_SIGN : POSITIVE_SIGN;
      value = Math.abs(value);
      // Round to the closest fraction of an arc second,
      // the formatting code should not need to round again
      long arc = (long) (value * 3600d * scale + 0.5d);
      // For example, with scale 100, 1.5° gives 540000 steps, which is 1 degree, 30 minutes and
      // 0.00 seconds, printed as "01°30'00.00"".
      long degrees = arc / (3600L * scale);
      long minutes = arc / (60L * scale) % 60L;
      double seconds = (arc % (60L * scale)) / (double) scale;
      return sign + this.twoDigitFormat.format(degrees) + DEGREE_SYMBOL + this.twoDigitFormat.format(minutes) + MINUTE_SYMBOL + this.primaryFormat.format(seconds) + SECOND_SYMBOL;
    }

  }

  /**
   * Converts <code>value</code> into a string, based on the current format pattern.
   * 
   * @param value value to format
   * 
   * @return a formatted <code>value</code>.
   * 
   * @see #getFormat
   * @see #setFormat
   */
  @Override
  public String formatY(double value) {
    // Handle the compact patterns first
    if (this.pattern.equalsIgnoreCase(COMPACT_DMS_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_FRACTION_PAIR) || this.pattern.equalsIgnoreCase(COMPACT_DMS_LON_FIRST_PAIR)) {
      long arc, hours;
      // Zero counts as east.
      char direction = (value >= 0d) ? 'E' : 'W';
      value = Math.abs(value);
      // Round to the closest fraction of an arc second,
      // the formatting code should not need to round again
      arc = (long) (value * 3600d * scale + 0.5d);
      // Same rounding as formatX. It differs only in the E/W letter and the three-digit degrees.
      hours = arc / (60L * 60L * scale);
      long minutes = arc / (60L * scale) % 60L;
      double seconds = (arc % (60L * scale)) / (double) scale;
      // Longitude degrees take three digits, so 5° prints as "005".
      return this.threeDigitFormat.format(hours) + this.twoDigitFormat.format(minutes) + secondaryFormat.format(seconds) + direction;
    } else if (this.pattern.equalsIgnoreCase(DEG_INTEGER_PAIR) || this.pattern.equalsIgnoreCase(DEG_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_TWO_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(DEG_THREE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_FOUR_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_FIVE_DECIMAL_PAIR)
               || this.pattern.equalsIgnoreCase(DEG_SIX_DECIMAL_PAIR) ||

               this.pattern.equalsIgnoreCase(DEG_SHORT_INT_PAIR) || this.pattern.equalsIgnoreCase(DEG_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DEG_SHORT_TWO_DECIMAL_PAIR)) {
      // Uses the three-integer-digit format, unlike formatX, for the same value.
      return this.secondaryFormat.format(value) + DEGREE_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(DM_INTEGER_PAIR) || this.pattern.equalsIgnoreCase(DM_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(DM_TWO_DECIMAL_PAIR)) {

      // The sign comes before the three-digit degrees, giving "-005°30'".
      String sign = (value < 0d) ? NEGATIVE_SIGN : POSITIVE_SIGN;
      value = Math.abs(value);
      // Round to the closest fraction of an arc minute,
      // the formatting code should not need to round again
      long arc = (long) (value * 60d * scale + 0.5d);
      long degrees = arc / (60L * scale);
      double minutes = (arc % (60L * scale)) / (double) scale;
      return sign + DmsCoordinateFormat.this.threeDigitFormat.format(degrees) + DEGREE_SYMBOL + this.secondaryFormat.format(minutes) + MINUTE_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(SEC_SHORT_PAIR) || this.pattern.equalsIgnoreCase(SEC_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(SEC_SHORT_TWO_DECIMAL_PAIR)) {
      // convert to seconds before formatting
      return this.secondaryFormat.format(value * 3600d) + SECOND_SYMBOL;
    } else if (this.pattern.equalsIgnoreCase(MIN_SHORT_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_ONE_DECIMAL_PAIR) || this.pattern.equalsIgnoreCase(MIN_SHORT_TWO_DECIMAL_PAIR)) {
      // convert to minutes before formatting
      return this.secondaryFormat.format(value * 60d) + MINUTE_SYMBOL;
    } else {
      // The default fmt
      String sign = (value < 0d) ? NEGATIVE_SIGN : POSITIVE_SIGN;
      value = Math.abs(value);
      // Round to the closest fraction of an arc second,
      // the formatting code should not need to round again
      long arc = (long) (value * 3600d * scale + 0.5d);
      // For example, with scale 1, -5.5° gives 19800 steps, printed as "-005°30'00"".
      long degrees = arc / (3600L * scale);
      long minutes = arc / (60L * scale) % 60L;
      double seconds = (arc % (60L * scale)) / (double) scale;
      // The last field is the same seconds remainder as in formatX, printed with the longitude
      // format.
      return sign + threeDigitFormat.format(degrees) + DEGREE_SYMBOL + this.twoDigitFormat.format(minutes) + MINUTE_SYMBOL + this.secondaryFormat.format(seconds) + SECOND_SYMBOL;
    }
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy, so the clone shares its DecimalFormat objects with this instance.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
