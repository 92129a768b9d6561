/*
 * Converts between a Date and text shaped "YYYY-MM-DD hh:mm:ss" in the default time zone, using
 * one Calendar per editor. getAsText zero-pads month, day and time fields. setAsText splits at the
 * first space, range-checks each field and reports any malformed part as IllegalArgumentException.
 */
package com.luciad.lucy.addons.pim;

import java.beans.PropertyEditorSupport;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * <p>Editor for a well defined string describing a date to its underlying
 * value.</p>
 */
public class DateTimePropertyEditor extends PropertyEditorSupport {
  /**
   * Reused by both methods; each overwrites its time before reading it.
   */
  private Calendar calendar = Calendar.getInstance();

  /**
   * Pads values below 10: 7 gives "07", 12 gives "12".
   */
  private String formatTwoDigits(int aNumber) {
    if (aNumber < 10) {
      return "0" + aNumber;
    } else {
      return "" + aNumber;
    }
  }

  public String getAsText() {
    calendar.setTime((Date) getValue());
    // Calendar months are zero-based, hence the + 1: MONTH 2 prints as "03". The year is not
    // padded.
    return calendar.get(Calendar.YEAR) + "-" + formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
            + formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " +
            formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
            formatTwoDigits(calendar.get(Calendar.MINUTE)) + ":" +
            formatTwoDigits(calendar.get(Calendar.SECOND));
  }

  public void setAsText(String text) throws IllegalArgumentException {

    // Computed on the trimmed text, and both substrings below use that same trimmed text, so
    // leading blanks do not shift the split; "YYYY-MM-DD hh:mm:ss" splits at index 10.
    int index = text.trim().indexOf (" ");
    if (index < 0) {
      throw new IllegalArgumentException("Invalid date: date and time should be separated by a space");
    }
    String date=text.trim()
            .substring(0, index).trim();
    // This substring starts at the space, and trim removes it together with any extra blanks
    // between date and time.
    String time=text.trim()
            .substring(index).trim();

    try {
      StringTokenizer dateTokens = new StringTokenizer(date, "-");

      // StringTokenizer merges adjacent delimiters, so an empty field lowers the count and is
      // rejected here instead of reaching parseInt.
      if (dateTokens.countTokens() != 3) {
        throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD");
      }
      int year = Integer.parseInt(dateTokens.nextToken());
      if (year < 1000 || year > 9999) {
        throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD");
      }
      int month = Integer.parseInt(dateTokens.nextToken());
      if (month < 1 || month > 12) {
        throw new IllegalArgumentException("Invalid date: month should be between 1 and 12");
      }
      int day = Integer.parseInt(dateTokens.nextToken());
      // The bound is the calendar's maximum over all months (31 in the Gregorian calendar),
      // independent of the month parsed above. With the default lenient Calendar, day 31 in a
      // 30-day month rolls into the next month when set.
      if (day < 1 || day > calendar.getMaximum(Calendar.DAY_OF_MONTH)) {
        throw new IllegalArgumentException("Invalid date: day should be between 1 and " + calendar.getMaximum(Calendar.DAY_OF_MONTH));
      }

      StringTokenizer hourTokens = new StringTokenizer(time, ":");

      if (hourTokens.countTokens() != 3) {
        throw new IllegalArgumentException("Invalid date: time should have format hh:mm:ss");
      }
      int hour = Integer.parseInt(hourTokens.nextToken());
      if (hour < 0 || hour > 23) {
        throw new IllegalArgumentException("Invalid date: hour should be between 0 and 23");
      }
      int min = Integer.parseInt(hourTokens.nextToken());
      if (min < 0 || min > 59) {
        throw new IllegalArgumentException("Invalid date: minutes should be between 0 and 59");
      }
      int sec = Integer.parseInt(hourTokens.nextToken());
      // Seconds stop at 59, so a value of 60 is rejected.
      if (sec < 0 || sec > 59) {
        throw new IllegalArgumentException("Invalid date: seconds should be between 0 and 59");
      }

      // month - 1 returns to Calendar's zero-based months; setValue then notifies the editor's
      // property change listeners.
      calendar.set(year, month - 1, day, hour, min, sec);
      setValue(calendar.getTime());

    } catch (NumberFormatException e) {
      // Any non-numeric field ends up here and leaves as the same exception type the range checks
      // use, without the original cause.
      throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD, and time should have format hh:mm:ss");
    }
  }
}
