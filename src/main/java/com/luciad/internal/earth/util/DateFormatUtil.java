package com.luciad.internal.earth.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Used to parse and format java.util.Date objects.
 */
public class DateFormatUtil {
  private static final String ZONED_PATTERN = "y-MM-dd H:mm:ss.SSS zzz";
  private static final String PLAIN_PATTERN = "y-MM-dd H:mm:ss.SSS";

  /**
   * Parses a well formatted String into a local java.util.Date object.
   * We accept 2 formats : formats with and without a timezone specification.
   *
   * @param aValue A string of the form y-MM-dd H:mm:ss.SSS zzz
   * @return A java.util.Date object
   * @throws NullPointerException
   * @throws IllegalArgumentException
   */
  public static Date parseDate(String aValue) {
    // A new formatter per call, since SimpleDateFormat is not thread-safe and must not be shared
    // in a static field.
    DateFormat zoned = new SimpleDateFormat(ZONED_PATTERN);
    try {
      // parse reads only a prefix, so trailing text after a valid zoned date is ignored.
      return zoned.parse(aValue);
    } catch (ParseException ex) {
      //Try without the zone
      DateFormat plain = new SimpleDateFormat(PLAIN_PATTERN);
      try {
        return plain.parse(aValue);
      } catch (ParseException ex1) {
        // Wraps the second failure only; the first, zoned attempt's exception is dropped.
        IllegalArgumentException ex2 = new IllegalArgumentException(ex1.toString());
        ex2.initCause(ex1);
        throw ex2;
      }
    }
  }

  /**
   * Formats a java.util.Date object into a String.
   *
   * @param aDate a java.util.Date object
   * @return A string of the form y-MM-dd H:mm:ss.SSS zzz
   * @throws NullPointerException
   */
  public static String formatDate(Date aDate) {
    // Output always carries a zone, so parseDate accepts it on the first try.
    DateFormat zoned = new SimpleDateFormat(ZONED_PATTERN);
    return zoned.format(aDate);
  }

}
