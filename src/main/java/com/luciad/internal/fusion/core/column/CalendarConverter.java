/*
 * Stores Calendar values as LONG epoch milliseconds. Only the instant survives: time zone and
 * calendar kind are dropped, and convertOut returns a GregorianCalendar in the default zone and
 * locale, whatever subclass was stored.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Serializes the value using {@link Calendar#getTimeInMillis()}.
 * Deserializes it using a new {@code GregorianCalendar} and {@link Calendar#setTimeInMillis(long)}
 */
public class CalendarConverter extends BaseValueConverter {
  public CalendarConverter() {
    super(TLcdCoreDataTypes.CALENDAR_TYPE, StorageType.LONG);
  }

  @Override
  public Object convertIn(Object aValue) {
    checkValueClass(aValue);
    return ((Calendar) aValue).getTimeInMillis();
  }

  @Override
  public Object convertOut(Object aValue) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTimeInMillis((Long) aValue);
    return calendar;
  }
}
