/*
 * Stores Date properties in LONG columns as epoch milliseconds, and builds a new Date from that
 * number on read.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.util.Date;

/**
 * <p>
 * {@link ILinDataTypeMapper} for {@link TLcdCoreDataTypes#DATE_TYPE}.
 * Maps {@link Date} values to long.
 * </p>
 */
public class DateMapper extends BaseDataTypeMapper {

  public DateMapper() {
    super(TLcdCoreDataTypes.DATE_TYPE, TableColumnType.LONG);
  }

  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    checkValueClass(aPropertyValue);
    Date date = (Date) aPropertyValue;
    return date.getTime();
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    Date date = new Date();
    // The column value must be a Long; any other type fails the cast with a ClassCastException.
    date.setTime((Long) aTableColumnValue);
    return date;
  }

}
