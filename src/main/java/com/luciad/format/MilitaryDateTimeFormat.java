package com.luciad.format;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Formats dates as compact military date-time groups, such as 151230ZJAN24, with a letter for the
 * time zone inserted into the text.
 */
public class MilitaryDateTimeFormat extends Format {

  /**
   * The index into this string matches the index into ZONE_OFFSETS, so "N" is -12 hours and "Z" at
   * index 12 is UTC. Keep the two in the same order.
   */
  private static final String ZONE_LETTERS = "NOPQRSTUVWXYZABCDEFGHIJKL";
  private static final String[] ZONE_OFFSETS;
  
  static {
    ZONE_OFFSETS = new String[]{
        "GMT-12:00", // N
        "GMT-11:00", // O
        "GMT-10:00", // P
        "GMT-09:00", // Q
        "GMT-08:00", // R
        "GMT-07:00", // S
        "GMT-06:00", // T
        "GMT-05:00", // U
        "GMT-04:00", // V
        "GMT-03:00", // W
        "GMT-02:00", // X
        "GMT-01:00", // Y
        "UTC",       // Z
        "GMT+01:00", // A
        "GMT+02:00", // B
        "GMT+03:00", // C
        "GMT+04:00", // D
        "GMT+05:00", // E
        "GMT+06:00", // F
        "GMT+07:00", // G
        "GMT+08:00", // H
        "GMT+09:00", // I
        "GMT+10:00", // J
        "GMT+11:00", // K
        "GMT+12:00"  // L
    };
  }

  /**
   * These replace the locale's short month names. "MAI" is used for May.
   */
  private static final String[] MONTH_NAMES = new String[] {"JAN", "FEB", "MAR", "APR", "MAI", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
  private static final String DEFAULT_PATTERN_NO_SECONDS = "ddHHmmMMMyy";
  private static final String DEFAULT_PATTERN_WITH_SECONDS = "ddHHmmssMMMyy";
  // Position of the zone letter in the default patterns: right after the minutes or seconds
  private static final int OFFSET_NO_SECONDS = 6;
  private static final int OFFSET_WITH_SECONDS = 8;
  private static final String ZONE_MARKER = "T";
  private DateFormat dateFormat;
  private final String pattern;
  /**
   * The default time zone is UTC, found through the Z entry.
   */
  private TimeZone timeZone = TimeZone.getTimeZone(ZONE_OFFSETS[ZONE_LETTERS.indexOf('Z')]);
  private boolean withSeconds = false;
  

  /**
   * Creates a formatter with the default pattern 'ddHHmmMMMyy', with the zone letter after the minutes.
   */
  public MilitaryDateTimeFormat() {
    super();
    dateFormat = createDateFormat(timeZone, withSeconds);
    pattern = null;
  }

  /**
   * Creates a formatter with the given pattern. 
   * The pattern should contain parts 'HH', 'mm', 'dd', 'MMM', 'yy', and 'T' which represents the zone letter.
   * @param aPattern the pattern to format and parse with
   * @exception IllegalArgumentException If one of these part is missing.
   */
  public MilitaryDateTimeFormat(String aPattern) {
    super();
    if (aPattern.indexOf("dd") < 0) throw new IllegalArgumentException(buildMissingPartMessage("dd", aPattern));
    if (aPattern.indexOf("HH") < 0) throw new IllegalArgumentException(buildMissingPartMessage("HH", aPattern));
    if (aPattern.indexOf("mm") < 0) throw new IllegalArgumentException(buildMissingPartMessage("mm", aPattern));
    if (aPattern.indexOf("MMM") < 0) throw new IllegalArgumentException(buildMissingPartMessage("MMM", aPattern));
    if (aPattern.indexOf("yy") < 0) throw new IllegalArgumentException(buildMissingPartMessage("yy", aPattern));
    if (aPattern.indexOf("T") < 0) throw new IllegalArgumentException(buildMissingPartMessage("T", aPattern));
    pattern = aPattern;
    // Using "> 0" means a pattern that starts with "ss" is not treated as having seconds.
    if (aPattern.indexOf("ss") > 0) {
      withSeconds = true;
    } else {
      withSeconds = false;
    }
    dateFormat = createDateFormat(timeZone, withSeconds);
  }

  private static String buildMissingPartMessage(String aPart, String aPattern) {
    return new StringBuilder(aPart)
        .append(" should be contained in the format string: ")
        .append(aPattern)
        .toString();
  }
  
  private DateFormat createDateFormat(TimeZone aTimeZone, boolean aWithSeconds) {
    DateFormatSymbols symbols = new DateFormatSymbols();
    symbols.setShortMonths(MONTH_NAMES);
    String javaPattern = getJavaPattern(aWithSeconds);
    DateFormat result = new SimpleDateFormat(javaPattern, symbols);
    result.setLenient(false);
    result.setTimeZone(aTimeZone);
    return result;
  }

  private String getJavaPattern(boolean aWithSeconds) {
    if (pattern == null) {
      return aWithSeconds ? DEFAULT_PATTERN_WITH_SECONDS : DEFAULT_PATTERN_NO_SECONDS;
    } 
    // The "T" marker is removed before SimpleDateFormat sees the pattern, so the "T" must not
    // appear anywhere else in it.
    return pattern.replace(ZONE_MARKER, "");
  }
  
  private int getZoneIndex(boolean aWithSeconds) {
    if (pattern == null) {
      return aWithSeconds ? OFFSET_WITH_SECONDS : OFFSET_NO_SECONDS;
    }
    // For a custom pattern, the letter is inserted at the marker's position in the pattern. This
    // is only correct when every field before it has a fixed width.
    return pattern.indexOf(ZONE_MARKER);
  }

  /**
   * Gets the TimeZone of the dates formatted or parsed by this format.<br/>
   * Default value is UTC.
   */
  public TimeZone getTimeZone() {
    return dateFormat.getTimeZone();
  }

  /**
   * Set the TimeZone of the dates formatted or parsed by this format.<br/>
   * Default value is UTC.
   */
  public void setTimeZone(TimeZone aTimeZone) {
    if (aTimeZone == null) {
      throw new IllegalArgumentException("Time zone should not be null");
    }
    timeZone = aTimeZone;
    dateFormat.setTimeZone(aTimeZone);
  }

  public boolean isWithSeconds() {
    return withSeconds;
  }

  /**
   * Set whether the seconds are present in the formatted String.
   * If yes, the dates are formatted with the format 'ddHHmmssMMMyy', otherwise the format 'ddHHmmMMMyy' is used.
   * Has no effect when a pattern was given.<br/>
   * Default value is false.
   * @param withSeconds true if seconds should be present in the formatted String.
   */
  public void setWithSeconds(boolean withSeconds) {
    if (pattern == null) {
      this.withSeconds = withSeconds;
      // The DateFormat is rebuilt because SimpleDateFormat cannot switch its pattern in place. The
      // current zone is kept.
      dateFormat = createDateFormat(getTimeZone(), withSeconds);
    }
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    StringBuffer result = dateFormat.format(aObject, aStringBuffer, aFieldPosition);
    // Only the raw offset in whole hours is used. Daylight saving and half-hour offsets are
    // dropped, so a +5:30 zone gets the letter E.
    int zoneOffset = timeZone.getRawOffset() / (60 * 60 * 1000);
    int zoneMeridian = zoneOffset + ZONE_LETTERS.indexOf('Z');
    // The insert position counts from the start of the buffer. If the caller passes a non-empty
    // buffer, the letter lands in the wrong place.
    result.insert(getZoneIndex(isWithSeconds()), ZONE_LETTERS.charAt(zoneMeridian));
    // Upper-casing makes the month names and the zone letter match what the parser expects. A new
    // buffer is returned, not the caller's.
    String temp = result.toString().toUpperCase();
    return new StringBuffer(temp);
  }

  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    if (pattern == null) {
      // Spaces are removed, and the remaining length (pattern plus one zone letter) decides
      // whether seconds are present.
      String source = aSource.replace(" ", "");

      final boolean withSeconds;
      if (source.length() == DEFAULT_PATTERN_WITH_SECONDS.length() + 1) {
        withSeconds = true;
      } else if (source.length() == DEFAULT_PATTERN_NO_SECONDS.length() + 1) {
        withSeconds = false;
      } else {
        return null;
      }

      source = source.toUpperCase();
      int zoneIndex = getZoneIndex(withSeconds);
      int zoneMeridian = ZONE_LETTERS.indexOf(source.charAt(zoneIndex));
      if (zoneMeridian == -1) {
        return null;
      }
      TimeZone zone = TimeZone.getTimeZone(ZONE_OFFSETS[zoneMeridian]);

      // A fresh DateFormat is used here, so parsing in the default mode never changes the shared
      // instance.
      DateFormat format = createDateFormat(zone,withSeconds);
      String tempString = source.substring(0, zoneIndex) + source.substring(zoneIndex + 1);
      format.setTimeZone(zone);
      return format.parseObject(tempString, aParsePosition);
    }
    String source = aSource.toUpperCase();
    int zoneIndex = getZoneIndex(isWithSeconds());
    if (zoneIndex >= source.length()) {
      return null;
    }
    int zoneMeridian = ZONE_LETTERS.indexOf(source.charAt(zoneIndex));
    if (zoneMeridian == -1) {
      return null;
    }
    TimeZone zone = TimeZone.getTimeZone(ZONE_OFFSETS[zoneMeridian]);
    TimeZone storedTimeZone = dateFormat.getTimeZone();
    String tempString = source.substring(0, zoneIndex) + source.substring(zoneIndex + 1);
    try {
      dateFormat.setTimeZone(zone);
      return dateFormat.parseObject(tempString, aParsePosition);
    } finally {
      // The shared formatter's zone is restored even when parsing fails. The object is not
      // thread-safe.
      dateFormat.setTimeZone(storedTimeZone);
    }
  }
}
