package com.luciad.lucy.addons.previewer;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateFormatAdapter delegates formatting and parsing to the date format of the Lucy environment.
 * The calendar and number format are taken from that format when it is a DateFormat.
 */
class DateFormatAdapter extends DateFormat {

  private final com.luciad.lucy.ILcyLucyEnv env;

  /**
   * Protected constructor. Initializes the calendar and the number format with defaults.
   */
  protected DateFormatAdapter(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    env = aLucyEnv;
    this.calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    this.numberFormat = NumberFormat.getIntegerInstance();
  }

  @Override
  public StringBuffer format(Date aDate,
                             StringBuffer aToAppendTo,
                             FieldPosition aFieldPosition) {
    // The actual format-a-date is done centrally.
    return env.getDefaultDateTimeFormat().format(aDate, aToAppendTo, aFieldPosition);
  }

  /**
   * Casts the parsed object to Date, so a central format that parses to another type throws
   * ClassCastException here.
   */
  @Override
  public Date parse(String aText, ParsePosition aPosition) {
    return (Date) env.getDefaultDateTimeFormat().parseObject(aText, aPosition);
  }

  @Override
  public Calendar getCalendar() {
    if (env.getDefaultDateTimeFormat() instanceof DateFormat) {
      return ((DateFormat) env.getDefaultDateTimeFormat()).getCalendar();
    } else {
      return super.getCalendar();
    }
  }

  @Override
  public NumberFormat getNumberFormat() {
    if (env.getDefaultDateTimeFormat() instanceof DateFormat) {
      return ((DateFormat) env.getDefaultDateTimeFormat()).getNumberFormat();
    } else {
      return super.getNumberFormat();
    }
  }

  /**
   * Time zone and leniency come from getCalendar, so they follow the central format whenever it is
   * a DateFormat.
   */
  @Override
  public TimeZone getTimeZone() {
    return getCalendar().getTimeZone();
  }

  @Override
  public boolean isLenient() {
    return getCalendar().isLenient();
  }

  // Object ---------------------------------------

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof DateFormatAdapter) && (this == obj);
  }

}
