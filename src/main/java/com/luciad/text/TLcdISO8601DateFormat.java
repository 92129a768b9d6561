package com.luciad.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>TLcdISO8601DateFormat is used to format and/or parse a java.util.Date to and/or
 * from a dateString, according to the ISO-8601 date format.
 * These ISO-8601 formatted dates look like 2011-02-03T10:48 etc.</p>
 */
@SuppressWarnings("serial")
public class TLcdISO8601DateFormat extends Format {
  
  /**
   * The formatter to create Strings out of Instants.
   */
  private final DateTimeFormatter instantFormatter;

  
  /**
   * Accepts an optional leading '-' for BC years, a four-digit year, and a month, each optionally
   * followed by a day, then 'T' with hour and minute, optional seconds and fraction, and an
   * optional 'Z' or +hh[:mm] offset. Separators '-' and ':' are optional, so "20110203T1048"
   * matches too.
   */
  private static final Pattern iso8601Pattern = Pattern.compile("(-)?(\\d{4})-?(\\d{2})(?:\\-?(\\d{2})(?:T(\\d{2})(?::?(\\d{2})(?::?(\\d{2}))?(?:\\.(\\d+))?)(?:(Z)|(?:([+-])(\\d{2}):?(\\d{2})?))??)?)?");

  /**
   * Creates a new ISO-8601 compliant date format with default settings.
   */
  public TLcdISO8601DateFormat() {
    instantFormatter = DateTimeFormatter.ISO_INSTANT;
  }
  

  public StringBuffer format(Object aObject, StringBuffer toAppendTo, FieldPosition aPosition) {

    if (!(aObject instanceof Date)) {
      throw new IllegalArgumentException("The object is not of type java.util.Date");
    }
    
    //We use the java.time api to format the Date.
    String result = instantFormatter.format(((Date) aObject).toInstant());
    //Finally it should be appended to the given StringBuffer.
    toAppendTo.append(result);
    return toAppendTo;
  }

  public Object parseObject(String aSource, ParsePosition aPosition) {
    aSource = Objects.requireNonNull(aSource, "The given String should not be null");
    aPosition = Objects.requireNonNull(aPosition, "The given ParsePosition should not be null");

    // matches() must cover the whole remainder of the source, so trailing text after a valid date
    // makes the parse fail instead of stopping early.
    Matcher matcher = iso8601Pattern.matcher(aSource.substring(aPosition.getIndex()));
    if (!matcher.matches()) {
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }

    String era = matcher.group(1);
    String year = matcher.group(2);
    String month = matcher.group(3);
    String day = matcher.group(4);
    String hour = matcher.group(5);
    String minute = matcher.group(6);
    String second = matcher.group(7);
    String secondFract = matcher.group(8);
    matcher.group(9);
    String plusMin = matcher.group(10);
    String offsetHour = matcher.group(11);
    String offsetMinute = matcher.group(12);

    // Fields are set in UTC so that an offset can be applied by shifting; clear() removes the
    // current time, so unparsed fields start at zero.
    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    calendar.clear();
    
    //Set the era (before or after christ)
    if ("-".equals(era)) {
      calendar.set(Calendar.ERA, GregorianCalendar.BC);
    } else {
      calendar.set(Calendar.ERA, GregorianCalendar.AD);
    }

    calendar.set(Calendar.YEAR, Integer.parseInt(year));
    calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
    calendar.set(Calendar.DATE, day != null ? Integer.parseInt(day) : 1);
    // HOUR is the 12-hour field, but with AM_PM cleared an hour such as 14 rolls over in lenient
    // mode to the same time.
    calendar.set(Calendar.HOUR, hour != null ? Integer.parseInt(hour) : 0);
    calendar.set(Calendar.MINUTE, minute != null ? Integer.parseInt(minute) : 0);
    calendar.set(Calendar.SECOND, second != null ? Integer.parseInt(second) : 0);
    
    if (secondFract != null) {
      StringBuilder fractionBuilder = new StringBuilder(secondFract);
      // Pads short fractions on the right, so ".5" becomes 500 milliseconds rather than 5.
      while (fractionBuilder.length() < 3) {
        fractionBuilder.append("0");
      }
      // Only the first three digits are milliseconds.
      fractionBuilder.setLength(3);
      calendar.set(Calendar.MILLISECOND, Integer.parseInt(fractionBuilder.toString()));
    } else {
      calendar.set(Calendar.MILLISECOND, 0);
    }

    if (plusMin != null && !plusMin.isEmpty()) {
      boolean plus = plusMin.equals("+");
      int tzhour = Integer.parseInt(offsetHour);
      int tzmin = (offsetMinute != null ? Integer.parseInt(offsetMinute) : 0);
      // Subtracting the offset converts local time to UTC; for example 10:48+02:30 becomes 08:18Z.
      if (plus) {
        calendar.add(Calendar.HOUR, -tzhour);
        calendar.add(Calendar.MINUTE, -tzmin);
      } else {
        calendar.add(Calendar.HOUR, tzhour);
        calendar.add(Calendar.MINUTE, tzmin);
      }
    }
    // matcher.end() is relative to the substring, so it is added to the starting index.
    aPosition.setIndex(aPosition.getIndex() +  matcher.end());

    return calendar.getTime();
  }
}
