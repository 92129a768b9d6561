package com.luciad.format.magneticnorth;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p>
 * Abstract class which serves as a base for classes that fetch magnetic north information
 * on a map. This is the main model-independent interface a client application can use to retrieve
 * magnetic north information at any point within the valid ranges defined
 * by the model.
 * </p>
 * <p>
 * The model is valid only for a certain time span.
 * </p>
 */
abstract class ALcdMagneticNorthMap implements ILcdMagneticNorthMap {

  /**
   * index used to query declination information.
   */
  protected final static int DECLINATION = 0;

  /**
   * index used to query inclination information.
   */
  protected final static int INCLINATION = 1;

  /**
   * index used to query total intensity information.
   */
  protected final static int TOTAL_INTENSITY = 2;

  /**
   * Returns today if it is a valid date, otherwise the end or begin of the valid
   * time span, whichever lies closest to today.
   */
  public Calendar getValidDateClosestToToday() {
    // A new GregorianCalendar holds the current date and time in the default time zone.
    Calendar date = new GregorianCalendar();

    if (isValidDate(date)) {
      return date;
    } else {
      // A date that is invalid and not after the end is taken to lie before the begin.
      if (date.after(getEndValidDate())) {
        return getEndValidDate();
      } else {
        return getBeginValidDate();
      }
    }
  }

  /**
   * Converts the Calendar parameter to a decimal time: ie 1998.33
   *
   * @param aTime The input time.
   * @return The input time converted to "decimal" time.
   */
  public static float convertCalendarToDecimalTime(Calendar aTime) {
    // DAY_OF_YEAR is 1-based, so January 1 counts as day 0 and the fraction starts at 0.
    float day_of_year = aTime.get(Calendar.DAY_OF_YEAR) - 1;
    // getMaximum is the largest day count in any year, 366, not the count for this year. 1 July
    // 1998 (day 182) gives 1998 + 181/365 ≈ 1998.496.
    float days_in_year = aTime.getMaximum(Calendar.DAY_OF_YEAR) - 1;
    return aTime.get(Calendar.YEAR) + day_of_year / days_in_year;
  }

  /**
   * Converts a decimal time to a Calendar date.
   *
   * @param aDecimalTime The "decimal time" that needs to be converted to a calendar date.
   * @return The decimal time, converted to a <code>Calendar</code>
   */
  public static Calendar convertDecimalTimeToCalendar(float aDecimalTime) {
    // The fraction becomes a whole day offset from 1 January, with the same divisor as
    // convertCalendarToDecimalTime, so that this inverts it.
    int year = (int) Math.floor(aDecimalTime);
    GregorianCalendar calendar = new GregorianCalendar(year, Calendar.JANUARY, 1);
    float days_in_year = calendar.getMaximum(Calendar.DAY_OF_YEAR) - 1;
    calendar.add(Calendar.DAY_OF_YEAR, Math.round((aDecimalTime - year) * days_in_year));
    return calendar;
  }

  /**
   * A shallow copy: fields that refer to objects are shared with the original.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
