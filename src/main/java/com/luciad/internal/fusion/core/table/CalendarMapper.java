/*
 * Stores Calendar properties in LONG columns as epoch milliseconds, and builds a new
 * GregorianCalendar from that number on read.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p>
 * {@link ILinDataTypeMapper} for {@link TLcdCoreDataTypes#CALENDAR_TYPE}.
 * Maps {@link Calendar} values to long.
 * </p>
 */
public class CalendarMapper extends BaseDataTypeMapper {

  public CalendarMapper() {
    super(TLcdCoreDataTypes.CALENDAR_TYPE, TableColumnType.LONG);
  }

  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    checkValueClass(aPropertyValue);
    Calendar calendar = (Calendar) aPropertyValue;
    return calendar.getTimeInMillis();
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    // The new calendar keeps only the instant. Its time zone and locale are the JVM defaults, not
    // those of the calendar that was written.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTimeInMillis((Long) aTableColumnValue);
    return calendar;
  }

}
