/*
 * Formats dates as UTC ISO 8601 text, date-only as yyyy-MM-dd and date-time with milliseconds and
 * a literal Z, and parses text back with the ISO 8601 date format. Each instance owns its
 * formatters; SimpleDateFormat keeps mutable state, so an instance should not be shared across
 * threads without locking.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.text.TLcdISO8601DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *
 * A repository that stores some {@link java.text.SimpleDateFormat}s.
 */
public final class IsoDateFormats
{
  private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

  private final SimpleDateFormat dateFormat;

  private final SimpleDateFormat dateTimeFormat;

  private final TLcdISO8601DateFormat parser = new TLcdISO8601DateFormat();

  public IsoDateFormats()
  {
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(UTC_ZONE);
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    dateTimeFormat.setTimeZone(UTC_ZONE);
  }

  public String formatDate(Date date)
  {
    return dateFormat.format(date);
  }

  public String formatDateTime(Date date)
  {
    return dateTimeFormat.format(date);
  }

  public Date parseDate(String date)
  {
    try {
      return (Date) parser.parseObject(date);
    } catch (ParseException e) {
      // A parse failure is rethrown unchecked with a message naming the input.
      throw new IllegalArgumentException("Could not parse " + date);
    }
  }
}
