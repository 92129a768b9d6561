/*
 * Formats dates as ISO 8601 text in UTC, either date-only or with milliseconds and a literal Z,
 * and parses date-time text through IsoDateTimeFormat. Each instance holds its own
 * SimpleDateFormat objects, which are not thread-safe.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.text.IsoDateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class IsoDateFormatter {
  private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

  private final SimpleDateFormat dateFormat;
  private final SimpleDateFormat dateTimeFormat;
  private final IsoDateTimeFormat parser = new IsoDateTimeFormat();

  public IsoDateFormatter() {
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(UTC_ZONE);
    // Example: the epoch formats as 1970-01-01T00:00:00.000Z. The Z is literal text and is right
    // only because the next line sets UTC.
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    dateTimeFormat.setTimeZone(UTC_ZONE);
  }

  public String formatDate(Date date) {
    return dateFormat.format(date);
  }

  public String formatDateTime(Date date) {
    return dateTimeFormat.format(date);
  }

  public Date parseDateTime(String dateTime) {
    try {
      return (Date) parser.parseObject(dateTime);
    } catch (ParseException e) {
      // A ParseException is turned into an unchecked exception that carries the input text.
      throw new IllegalArgumentException("Could not parse " + dateTime);
    }
  }
}
