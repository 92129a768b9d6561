package com.luciad.internal.format.asterix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AsterixTimeUtil {

  /**
   * Create 'radar time window's each of this many milliseconds
   */
  public static final int TIME_WINDOW = 512000;
  /**
   * SimpleDateFormat is not thread-safe, so formatTime locks on this shared instance while
   * using it.
   */
  private static final SimpleDateFormat FORMATTER =
      createFormatter("yyyy/MM/dd, HH:mm:ss z", "UTC");

  public static SimpleDateFormat createFormatter(String aPattern,
                                                 String aTimeZoneID) {
    SimpleDateFormat dateFormatter = new SimpleDateFormat(aPattern);
    dateFormatter.setTimeZone(TimeZone.getTimeZone(aTimeZoneID));
    return dateFormatter;
  }

  public static String formatTime(long aTimeInMsSince1970) {
    synchronized (FORMATTER) {
      return FORMATTER.format(new Date(aTimeInMsSince1970));
    }
  }

  /**
   * A per-instance mutable Calendar, so one instance must not be shared between threads.
   */
  private Calendar calendar = Calendar
      .getInstance(TimeZone.getTimeZone("UTC"));

  public long startOfDay(long aDateTime) {
    calendar.setTime(new Date(aDateTime));
    calendar.set(calendar.get(Calendar.YEAR),
                 calendar.get(Calendar.MONTH), calendar
                 .get(Calendar.DATE), 0, 0, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return (calendar.getTime().getTime());
  }

  public long millisSinceMidnight(long aDateTime) {
    long startOfDay = startOfDay(aDateTime);
    return (aDateTime - startOfDay);
  }


  /**
   * The windowStart function rounds the timestamp down to a multiple of {@link #TIME_WINDOW}.
   *
   * @param aTimeOfDay the time to be rounded.
   * @return the rounded time.
   */
  public long windowStart(long aTimeOfDay) {
    // Truncation toward zero rounds a negative time up, not down. The int cast limits the quotient
    // to the int range. Example: 1,000,000 ms gives 512000.
    return ((int)((double)aTimeOfDay / (double)TIME_WINDOW)) * TIME_WINDOW;
  }

  /**
   * The offsetInWindow returns the position inside the window to which
   * timestamp belongs.
   *
   * @param aTimeOfDay the millis since midnight.
   * @return the position in the window
   */
  public long offsetInWindow(long aTimeOfDay) {
    return aTimeOfDay - windowStart(aTimeOfDay);
  }
}
