/*
 * Formats dates as military date time groups and parses them back by running a non-lenient
 * SimpleDateFormat over a pattern that lacks the zone letter, then inserting or removing that
 * letter at a fixed index. When formatting, the letter comes from the configured zone's raw
 * offset; when parsing, it is read from the text and mapped through the parallel zone tables to a
 * TimeZone. Without a format string, the pattern and zone index follow the seconds flag; with one,
 * both come from the string, where T marks the zone position.
 */
package com.luciad.text;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Formats and parses military date time groups, like <code>231245ZJUL11</code>: day, hour and
 * minutes (and optionally seconds), a time zone letter, the month and the year.
 */
public class TLcdSymbologyDateFormat extends Format {

  /**
   * Parallel to zoneIds: the letter at index i selects zoneIds[i], so N gives GMT-12:00, Z (index
   * 12) gives UTC and A gives GMT+01:00.
   */
  private static final String ZONE_LETTERS = "NOPQRSTUVWXYZABCDEFGHIJKL";
  private static final String[] zoneIds = {
      "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00", "GMT-06:00",
      "GMT-05:00", "GMT-04:00", "GMT-03:00", "GMT-02:00", "GMT-01:00", "UTC", "GMT+01:00", "GMT+02:00",
      "GMT+03:00", "GMT+04:00", "GMT+05:00", "GMT+06:00", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+10:00",
      "GMT+11:00", "GMT+12:00",
  };
  /**
   * Installed as the short month names of every DateFormatSymbols built here, so MMM formats and
   * parses exactly these upper-case names whatever the default locale.
   */
  private static final String[] shortMonthNames = {
      "JAN", "FEB", "MAR", "APR", "MAI", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
  };
  private static final String shortPattern = "ddHHmmMMMyy";
  private static final String longPattern = "ddHHmmssMMMyy";

  /**
   * The zone letter follows ddHHmm (6 characters) or ddHHmmss (8 characters) in the default
   * patterns.
   */
  private static final int shortPatternZoneIndex = 6;
  private static final int longPatternZoneIndex = 8;
  private static final String TIME_MARKER = "T";

  private DateFormat dateFormat;
  private final String formatString;
  private TimeZone timeZone = TimeZone.getTimeZone(zoneIds[ZONE_LETTERS.indexOf('Z')]);
  private boolean withSeconds = false;

  /**
   * Creates a new <code>TLcdSymbologyDateFormat</code> with by default a short
   * format setting.
   */
  public TLcdSymbologyDateFormat() {
    dateFormat = createDateFormat(timeZone, withSeconds);
    formatString = null;
  }

  /**
   * Creates a new <code>TLcdSymbologyDateFormat</code> containing a date format String.
   * The string must contain the <code>dd</code>, <code>HH</code>, <code>mm</code>,
   * <code>MMM</code>, <code>yy</code> and <code>T</code> time zone character.
   *
   * @param aFormatString the format string
   */
  public TLcdSymbologyDateFormat(String aFormatString) {
    if (aFormatString.indexOf("dd") < 0) {
      throw new IllegalArgumentException(missingFieldMessage("dd", aFormatString));
    }
    if (aFormatString.indexOf("HH") < 0) {
      throw new IllegalArgumentException(missingFieldMessage("HH", aFormatString));
    }
    if (aFormatString.indexOf("mm") < 0) {
      throw new IllegalArgumentException(missingFieldMessage("mm", aFormatString));
    }
    if (aFormatString.indexOf("MMM") < 0) {
      throw new IllegalArgumentException(missingFieldMessage("MMM", aFormatString));
    }
    if (aFormatString.indexOf("yy") < 0) {
      throw new IllegalArgumentException(missingFieldMessage("yy", aFormatString));
    }
    if (aFormatString.indexOf(TIME_MARKER) < 0) {
      throw new IllegalArgumentException(missingFieldMessage("T", aFormatString));
    }
    formatString = aFormatString;
    if (aFormatString.indexOf("ss") > 0) {
      withSeconds = true;
    } else {
      withSeconds = false;
    }
    dateFormat = createDateFormat(timeZone, withSeconds);
  }

  private static String missingFieldMessage(String aField, String aFormatString) {
    StringBuffer buffer = new StringBuffer(aField);
    buffer.append(" should be contained in the format string: ");
    buffer.append(aFormatString);
    return buffer.toString();
  }

  private DateFormat createDateFormat(TimeZone aTimeZone, boolean aWithSeconds) {
    DateFormatSymbols sym = new DateFormatSymbols();
    sym.setShortMonths(shortMonthNames);
    String formatPattern = getPattern(aWithSeconds);
    DateFormat dateFormat = new SimpleDateFormat(formatPattern, sym);
    dateFormat.setLenient(false);
    dateFormat.setTimeZone(aTimeZone);
    return dateFormat;
  }

  private String getPattern(boolean aWithSeconds) {
    if (formatString == null) {
      return aWithSeconds ? longPattern : shortPattern;
    }
    // Every T is removed before SimpleDateFormat sees the pattern; getZoneIndex keeps the marker's
    // position so the letter can be inserted there.
    return formatString.replace(TIME_MARKER, "");
  }

  private int getZoneIndex(boolean aWithSeconds) {
    if (formatString == null) {
      return aWithSeconds ? longPatternZoneIndex : shortPatternZoneIndex;
    }
    return formatString.indexOf(TIME_MARKER);
  }

  public TimeZone getTimeZone() {
    return dateFormat.getTimeZone();
  }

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

  public void setWithSeconds(boolean aWithSeconds) {
    // With a format string the pattern is fixed, so the call is ignored and the flag keeps its
    // constructor value.
    if (formatString == null) {
      withSeconds = aWithSeconds;
      // The rebuilt format keeps the current time zone.
      dateFormat = createDateFormat(getTimeZone(), aWithSeconds);
    }
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    StringBuffer result = dateFormat.format(obj, toAppendTo, pos);
    // Raw offset ignores daylight saving. Example: GMT+02:00 gives 7,200,000 ms / 3,600,000 = 2,
    // plus 12 = 14, which is letter B; integer division truncates a +05:30 zone to 5.
    int timeZoneOffset = timeZone.getRawOffset();
    int timeZoneIndex = (timeZoneOffset / (1000 * 60 * 60)) + ZONE_LETTERS.indexOf('Z');
    result.insert(getZoneIndex(isWithSeconds()), ZONE_LETTERS.charAt(timeZoneIndex));
    // Upper-casing also affects letters produced by the date pattern, and the result is a new
    // buffer.
    String upperCaseResult = result.toString().toUpperCase();
    return new StringBuffer(upperCaseResult);
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    if (formatString == null) {
      // Spaces are dropped first, so "231245 Z JUL11" is read like "231245ZJUL11".
      source = source.replace(" ", "");
      boolean isWithSeconds;
      // The length picks the pattern: 14 characters (13 plus the zone letter) means seconds, and
      // 12 means none; any other length gives null.
      if (source.length() == longPattern.length() + 1) {
        isWithSeconds = true;
      } else if (source.length() == shortPattern.length() + 1) {
        isWithSeconds = false;
      } else {
        return null;
      }
      source = source.toUpperCase();
      int timeZoneIndex = getZoneIndex(isWithSeconds);
      char timeZoneChar = source.charAt(timeZoneIndex);
      int timeZoneCharIndex = ZONE_LETTERS.indexOf(timeZoneChar);
      if (timeZoneCharIndex == -1) {
        return null;
      }
      TimeZone timeZone = TimeZone.getTimeZone(zoneIds[timeZoneCharIndex]);
      // A fresh format per call leaves the shared dateFormat and its zone untouched.
      DateFormat format = createDateFormat(timeZone, isWithSeconds);
      // The zone letter is cut out so the remaining text matches the pattern.
      source = source.substring(0, timeZoneIndex) + source.substring(timeZoneIndex + 1, source.length());
      format.setTimeZone(timeZone);
      return format.parseObject(source, pos);
    } else {
      source = source.toUpperCase();
      int timeZoneIndex = getZoneIndex(isWithSeconds());
      // Guards charAt against input too short to reach the marker position.
      if (timeZoneIndex >= source.length()) {
        return null;
      }
      char timeZoneChar = source.charAt(timeZoneIndex);
      int timeZoneCharIndex = ZONE_LETTERS.indexOf(timeZoneChar);
      if (timeZoneCharIndex == -1) {
        return null;
      }
      TimeZone timeZone = TimeZone.getTimeZone(zoneIds[timeZoneCharIndex]);
      // The shared format's zone is switched only for this parse and restored in finally, so later
      // format calls keep the configured zone.
      TimeZone oldTimeZone = dateFormat.getTimeZone();
      source = source.substring(0, timeZoneIndex) + source.substring(timeZoneIndex + 1, source.length());
      try {
        dateFormat.setTimeZone(timeZone);
        return dateFormat.parseObject(source, pos);
      } finally {
        dateFormat.setTimeZone(oldTimeZone);
      }
    }
  }
}
