/*
 * Converts between Date values and the text form "YYYY-MM-DD hh:mm:ss" for bean property editing,
 * using a Calendar in the default time zone. getAsText breaks the current value into calendar
 * fields and pads them, while setAsText checks each field's range before storing a new Date
 * through setValue. Every malformed input ends in an IllegalArgumentException.
 */
package com.luciad.lucy.addons.pim;

import java.beans.PropertyEditorSupport;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/** 
 * Property editor for dates, using the text format YYYY-MM-DD hh:mm:ss.
 */ 
public class TLcyDateEditor extends PropertyEditorSupport {

  /**
   * A single Calendar is reused by both directions of conversion, so each call overwrites the
   * fields left by the previous one.
   */
  private Calendar calendar = Calendar.getInstance();

  @Override
  public String getAsText() {
    calendar.setTime((Date) getValue());
    // Calendar months are zero-based, hence the +1; March 5, 2021 at 9:07:03 becomes "2021-03-05
    // 09:07:03".
    return 
      calendar.get(Calendar.YEAR)
      + "-"
      + formatTwoDigits(calendar.get(Calendar.MONTH)+1)
      + "-"
      + formatTwoDigits(calendar.get(Calendar.DATE))
      + " "
      + formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
      + ":"
      + formatTwoDigits(calendar.get(Calendar.MINUTE))
      + ":"
      + formatTwoDigits(calendar.get(Calendar.SECOND));
  }

  /**
   * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
   */
  private String formatTwoDigits(int aNumber) {
    if (aNumber < 10) {
      return "0"+aNumber;
    }
    return ""+aNumber;
  }

  @Override
  public void setAsText(String aText) throws IllegalArgumentException {
    // Splits the trimmed text at its first space: "2021-03-05 09:07:03" gives date "2021-03-05"
    // and time "09:07:03".
    int space_index = aText.trim().indexOf(" ");
    if (space_index < 0) {
      throw new IllegalArgumentException("Invalid date: date and time should be separated by a space");
    }
    String date = aText.trim().substring(0,space_index).trim();
    String time = aText.trim().substring(space_index).trim();
    try {
      StringTokenizer date_tok = new StringTokenizer(date,"-");
      if (date_tok.countTokens() != 3) {
        throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD");
      }
      int year = Integer.parseInt(date_tok.nextToken());
      if (year < 1000 || year > 9999) {
        throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD");
      }
      int month = Integer.parseInt(date_tok.nextToken());
      if (month < 1 || month > 12) {
        throw new IllegalArgumentException("Invalid date: month should be between 1 and 12");
      }
      int day = Integer.parseInt(date_tok.nextToken());
      // The upper bound is the largest day-of-month the calendar allows in any month, not the
      // length of the parsed month.
      if (day < 1 || day > calendar.getMaximum(Calendar.DAY_OF_MONTH)) {
        throw new IllegalArgumentException("Invalid date: day should be between 1 and "+calendar.getMaximum(Calendar.DAY_OF_MONTH));
      }

      StringTokenizer time_tok = new StringTokenizer(time,":");
      if (time_tok.countTokens() != 3) {
        throw new IllegalArgumentException("Invalid date: time should have format hh:mm:ss");
      }
      int hour = Integer.parseInt(time_tok.nextToken());
      if (hour < 0 || hour > 23) {
        throw new IllegalArgumentException("Invalid date: hour should be between 0 and 23");
      }
      int minute = Integer.parseInt(time_tok.nextToken());
      if (minute < 0 || minute > 59) {
        throw new IllegalArgumentException("Invalid date: minutes should be between 0 and 59");
      }
      int second = Integer.parseInt(time_tok.nextToken());
      if (second < 0 || second > 59) {
        throw new IllegalArgumentException("Invalid date: seconds should be between 0 and 59");
      }

      // The month is turned back into Calendar's zero-based form before being set.
      calendar.set(year,month-1,day,hour,minute,second);
      setValue(calendar.getTime());
    }
    catch (NumberFormatException ex) {
      throw new IllegalArgumentException("Invalid date: date should have format YYYY-MM-DD, and time should have format hh:mm:ss");
    }
  }
}
