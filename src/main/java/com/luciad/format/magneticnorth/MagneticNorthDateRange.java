package com.luciad.format.magneticnorth;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Common superclass for MagneticNorthMap implementations that can be configured with an
 * explicit date. It supplies the functionality that is related to handling this date.
 * <p/>
 * The Magnetic north model can only provide information in the determined date range.
 */
abstract class MagneticNorthDateRange implements MagneticNorthMap {

  protected static final int MODE_VALID = 0;
  protected static final int MODE_BEFORE_RANGE = 1;
  protected static final int MODE_AFTER_RANGE = 2;

  /**
   * Returns the current date, clamped to the valid date range.
   *
   * @return newDate
   */
  public Calendar getClampedDate() {
    // Clamps the current time, not getDate(). Any invalid date that is not after the maximum is
    // treated as before the range and gets the minimum.
    Calendar newDate = new GregorianCalendar();
    if (!isValidDate(newDate)) {
      if (newDate.after(getMaxDate())) {
        newDate = getMaxDate();
      } else {
        newDate = getMinDate();
      }
    }
    return newDate;
  }

  /**
   * Converts Gregorian Calendar date to decimal year: floating number with
   * 0 at the start of the year, approaching 1 at the end of the year.
   * Note that we ignore timezones!!
   */
  public static float toDecimalYear(Calendar c) {
    // For GregorianCalendar, getMaximum(DAY_OF_YEAR) is always 366, so the divisor is 365 even in
    // common years. 31 December is year+1.0 in a leap year and year+364/365 otherwise. Near year
    // 2000 a float resolves about an hour.
    float dayOffset = c.get(Calendar.DAY_OF_YEAR) - 1;
    float daysPerYear = c.getMaximum(Calendar.DAY_OF_YEAR) - 1;
    return c.get(Calendar.YEAR) + (dayOffset / daysPerYear);
  }

  /**
   * Converts decimal year number to Gregorian Calendar date. Note
   * that the decimal year number should be based on the Gregorian calendar and
   * not some different calendar.  Also note that we ignore timezones in this
   * routine.
   */
  public static Calendar fromDecimalYear(float decimalYear) {
    // The fraction is converted to a whole day offset from 1 January, using the same divisor as
    // toDecimalYear, so that this inverts toDecimalYear.
    int year = (int) Math.floor(decimalYear);
    GregorianCalendar c = new GregorianCalendar(year, 0, 1);
    float daysPerYear = c.getMaximum(Calendar.DAY_OF_YEAR) - 1;
    c.add(Calendar.DAY_OF_YEAR, Math.round((decimalYear - year) * daysPerYear));
    return c;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // This is Object.clone, a shallow copy. It throws CloneNotSupportedException unless the
    // concrete subclass implements Cloneable.
    return super.clone();
  }

}
