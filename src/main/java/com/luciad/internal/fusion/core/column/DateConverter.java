/*
 * Stores Date values as LONG epoch milliseconds. Whatever Date subclass went in, convertOut
 * returns a plain Date for the same instant, and a value that is not a Long fails the cast.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.util.Date;

/**
 * Serializes the value using {@link Date#getTime()}.
 * Deserializes it using {@link Date#setTime(long)}
 */
public class DateConverter extends BaseValueConverter {
  public DateConverter() {
    super(TLcdCoreDataTypes.DATE_TYPE, StorageType.LONG);
  }

  @Override
  public Object convertIn(Object aValue) {
    checkValueClass(aValue);
    return ((Date) aValue).getTime();
  }

  @Override
  public Object convertOut(Object aValue) {
    Date date = new Date();
    date.setTime((Long) aValue);
    return date;
  }
}
