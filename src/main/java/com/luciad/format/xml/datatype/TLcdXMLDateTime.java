package com.luciad.format.xml.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Representation of a number of the primitive dateTime data types of XML Schema.<br>
 * It supports the formatting of the following types:<br>
 * - date, time, dateTime<br>
 * - gYearMonth, gMonthDay, gYear, gMonth, gDay<br>
 */
@Deprecated
public class TLcdXMLDateTime {

  /**
   * There are 8 different DateTime types.
   */
  public static final class Type {
    /**
     * Bit set of the fields this type carries, built from the flags below. For example, DATE is
     * 0x0020 | 0x0010 | 0x0008 = 0x0038.
     */
    private final int flags;

    private static final int secondFlag = 0x0001;
    private static final int minuteFlag = 0x0002;
    private static final int hourFlag = 0x0004;
    private static final int dayFlag = 0x0008;
    private static final int monthFlag = 0x0010;
    private static final int yearFlag = 0x0020;

    /**
     * The constructor is private and Type does not override equals, so the eight constants are
     * compared by identity in toString and equals.
     */
    private Type(int aFlags) {
      flags = aFlags;
    }
  }

  /**
   *
   * A date consists of the year, month, day and time zone<br>
   *
   * The fields of a date have the following field value ranges: <br>
   * - year: Any Integer except 0.  This is called a proleptic Gregorian year.<br>
   * - month: Values 1 through 12<br>
   * - day: Values 1 through maximum number of days in the given month of the given year<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   *
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type DATE = new Type(Type.yearFlag | Type.monthFlag | Type.dayFlag);

  /**
   *
   * A time consists of the hour, minute, second, fractional second and time zone<br>
   *
   * The fields of a time have the following field value ranges: <br>
   * - hour: ranges from 0 through 23<br>
   * - minute: ranges from 0 through 59<br>
   * - second: ranges from 0 through 60 (60 for leap seconds)<br>
   * - fractional second ranges from 0
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <br>
   */
  public static final Type TIME = new Type(Type.hourFlag | Type.minuteFlag | Type.secondFlag);

  /**
   *
   * A dateTime contains the year, month, day, hour, minute, second, fractional second  ands time zone<br>
   *
   * The fields of a dateTime have the following field value ranges: <br>
   * - year: Any Integer except 0.  This is called a proleptic Gregorian year.<br>
   * - month: Values 1 through 12<br>
   * - day: Values 1 through maximum number of days in the given month of the given year<br>
   * - hour: ranges from 0 through 23<br>
   * - minute: ranges from 0 through 59<br>
   * - second: ranges from 0 through 60 (60 for leap seconds)<br>
   * - fractional second: ranges from 0<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type DATETIME = new Type(Type.yearFlag | Type.monthFlag | Type.dayFlag | Type.hourFlag | Type.minuteFlag | Type.secondFlag);

  /**
   *
   * A gYearMonth consists of the year, month and time zone<br>
   *
   * The fields of a gYearMonth have the following field value ranges: <br>
   * - year: Any Integer except 0.  This is called a proleptic Gregorian year.<br>
   * - month: Values 1 through 12<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type GYEARMONTH = new Type(Type.monthFlag | Type.yearFlag);

  /**
   *
   * A gMonthDay consists of the month, day and time zone<br>
   *
   * The fields of a gMonthDay have the following field value ranges: <br>
   * - month: Values 1 through 12<br>
   * - day: Values 1 through maximum number of days in the given month<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type GMONTHDAY = new Type(Type.monthFlag | Type.dayFlag);

  /**
   *
   * A gYear consists of the year and time zone<br>
   *
   * The fields of a gYear have the following field value ranges: <br>
   * - year: Any integer except 0. This is called a proleptic Gregorian year.<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type GYEAR = new Type(Type.yearFlag);

  /**
   *
   * A gMonth consists of the month and time zone<br>
   *
   * The fields of a gMonth have the following field value ranges: <br>
   * - month: Values 1 through 12<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type GMONTH = new Type(Type.monthFlag);

  /**
   *
   * A gDay consists of the day and time zone<br>
   *
   * The fields of a gDay have the following field value ranges: <br>
   * - day: Values 1 through maximum number of days in a month<br>
   * - timezone: ranges from -PT14H to PT14H
   * <br>
   * Note that the start of the fields is Integer.MIN_VALUE.
   * <p>
   */
  public static final Type GDAY = new Type(Type.dayFlag);

  /**
   * Marks a field as not set. Formatting and toDate skip such fields, so Integer.MIN_VALUE itself
   * cannot be stored as a real value.
   */
  public static final int FIELD_UNDEFINED = Integer.MIN_VALUE;

  /**
   * All conversions to and from milliseconds use GMT, so results do not depend on the default time
   * zone.
   */
  static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

  /**
   * Splits epoch milliseconds into GMT fields and sets the time zone to 0, so toString ends in
   * "+00:00".
   */
  public static TLcdXMLDateTime createDateTime(long aTime) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(DATETIME);
    dt.fromMillis(aTime);
    return dt;
  }

  /**
   * Values are stored as given, without range checks. Pass FIELD_UNDEFINED as aTimeZone to leave
   * the zone unset.
   */
  public static TLcdXMLDateTime createDate(int aYear, int aMonth, int aDay, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(DATE);

    dt.year = aYear;
    dt.month = aMonth;
    dt.day = aDay;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createDateTime(int aYear, int aMonth, int aDay, int aHour, int aMinute, int aSecond, BigDecimal aFractionalSecond, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(DATETIME);

    dt.year = aYear;
    dt.month = aMonth;
    dt.day = aDay;
    dt.hour = aHour;
    dt.minute = aMinute;
    dt.second = aSecond;
    dt.fractionalSecond = aFractionalSecond;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createTime(int aHour, int aMinute, int aSecond, BigDecimal aFractionalSecond, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(TIME);

    dt.hour = aHour;
    dt.minute = aMinute;
    dt.second = aSecond;
    dt.fractionalSecond = aFractionalSecond;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createGDay(int aDay, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(GDAY);

    dt.day = aDay;
    dt.timeZone = aTimeZone;

    return dt;
  }

   public static TLcdXMLDateTime createGMonth(int aMonth, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(GMONTH);

    dt.month = aMonth;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createGYear(int aYear, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(GYEAR);

    dt.year = aYear;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createGYearMonth(int aYear, int aMonth, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(GYEARMONTH);

    dt.year = aYear;
    dt.month = aMonth;
    dt.timeZone = aTimeZone;

    return dt;
  }

  public static TLcdXMLDateTime createGMonthDay(int aMonth, int aDay, int aTimeZone) {
    TLcdXMLDateTime dt = new TLcdXMLDateTime(GMONTHDAY);

    dt.month = aMonth;
    dt.day = aDay;
    dt.timeZone = aTimeZone;

    return dt;
  }

  /**
   * Fixed at construction. The setters can still set fields the type does not include, but
   * toString prints only the fields belonging to this type.
   */
  private final Type type;

  // The date
  private int year = FIELD_UNDEFINED;
  private int month = FIELD_UNDEFINED;
  private int day = FIELD_UNDEFINED;

  // The time
  private int hour = FIELD_UNDEFINED;
  private int minute = FIELD_UNDEFINED;
  private int second = FIELD_UNDEFINED;
  /**
   * Null means no fractional part. When set, it is added to second when formatting.
   */
  private BigDecimal fractionalSecond;

  // The timezome
  private int timeZone = FIELD_UNDEFINED;

  TLcdXMLDateTime(Type aType) {
    type = aType;
  }

  public int getYear() {
    return year;
  }

  public void setYear(int aYear) {
    year = aYear;
  }

  public int getMonth() {
    return month;
  }

  public void setMonth(int aMonth) {
    month = aMonth;
  }

  public int getDay() {
    return day;
  }

  public void setDay(int aDay) {
    day = aDay;
  }

  public int getHour() {
    return hour;
  }

  public void setHour(int aHour) {
    hour = aHour;
  }

  public int getMinute() {
    return minute;
  }

  public void setMinute(int aMinute) {
    minute = aMinute;
  }

  public int getSecond() {
    return second;
  }

  public void setSecond(int aSecond) {
    second = aSecond;
  }

  public BigDecimal getFractionalSecond() {
    return fractionalSecond;
  }

  public void setFractionalSecond(BigDecimal aFractionalSecond) {
    fractionalSecond = aFractionalSecond;
  }

  public int getTimeZone() {
    return timeZone;
  }

  /**
   * The offset is in minutes: 90 prints as "+01:30" and -330 as "-05:30".
   */
  public void setTimeZone(int aTimeZone) {
    timeZone = aTimeZone;
  }

  public Type getType() {
    return type;
  }

  /**
   * Convert it to a date.
   * <p>
   * The fields are interpreted in GMT, unless a time zone is set, in which case it is
   * used as the zone offset in minutes.
   *
   * @return the corresponding date
   */
  public Date toDate() {
    GregorianCalendar date = new GregorianCalendar(gmtZone);
    // Clearing first makes unset fields fall back to the calendar defaults (1970-01-01
    // 00:00:00.000) rather than the current time.
    date.clear();

    if (year != FIELD_UNDEFINED) {
      date.set(GregorianCalendar.YEAR, year);
    }

    if (month != FIELD_UNDEFINED) {
      // Calendar months are 0-based, while this class uses 1 to 12.
      date.set(GregorianCalendar.MONTH, (month - 1));
    }

    if (day != FIELD_UNDEFINED) {
      date.set(GregorianCalendar.DATE, day);
    }

    if (hour != FIELD_UNDEFINED) {
      date.set(GregorianCalendar.HOUR_OF_DAY, hour);
    }

    if (minute != FIELD_UNDEFINED) {
      date.set(GregorianCalendar.MINUTE, minute);
    }

    if (second != FIELD_UNDEFINED) {
      date.set(GregorianCalendar.SECOND, second);
    }

    if (fractionalSecond != null) {
      // The fraction is truncated to whole milliseconds: 0.1239 gives 123.
      date.set(GregorianCalendar.MILLISECOND, (int) (fractionalSecond.doubleValue() * 1000));
    }

    if (timeZone != FIELD_UNDEFINED) {
      // Replaces the GMT offset with the stored one, converting minutes to milliseconds: 120 gives
      // 7,200,000.
      date.set(GregorianCalendar.ZONE_OFFSET, timeZone*60*1000);
    }

    // GregorianCalendar is lenient by default, so out-of-range fields roll over instead of
    // failing; month 13 becomes January of the next year.
    return date.getTime();
  }

  private void fromMillis(long time) {
    GregorianCalendar cal = new GregorianCalendar(gmtZone);
    cal.setTimeInMillis(time);
    year = cal.get(GregorianCalendar.YEAR);
    // Converts back from the 0-based calendar month.
    month = (cal.get(GregorianCalendar.MONTH) + 1);
    day = cal.get(GregorianCalendar.DATE);

    hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
    minute = cal.get(GregorianCalendar.MINUTE);
    second = cal.get(GregorianCalendar.SECOND);
    // Keeps the milliseconds as a value with scale 3: 45 ms becomes 0.045.
    fractionalSecond = new BigDecimal(BigInteger.valueOf(cal.get(GregorianCalendar.MILLISECOND)), 3);

    timeZone = 0;
  }

  //
  // toString methods
  //

  /**
   * Appends the aValue with a certain amount of padding.
   *
   * @param sb The string buffer wherein the String representation will be appended.
   * @param aValue The value to be appended to the StringBuffer.
   * @param aPadding The number of digits to pad the number with zero's.
   */
  private void appendPadded(StringBuffer sb, int aValue, int aPadding) {
    // Zeros are only prepended, never truncated: 7 with padding 4 becomes "0007", while 12345
    // stays "12345".
    String val = String.valueOf(aValue);
    for (int i = val.length(); i < aPadding; i++) {
      sb.append('0');
    }
    sb.append(val);
  }

  private void appendTimeZone(StringBuffer sb) {
    if (timeZone != FIELD_UNDEFINED) {
      int offset = timeZone;

      // A zero offset takes the '+' sign, giving "+00:00".
      sb.append(offset >= 0 ? '+' : '-');
      int h = Math.abs(offset) / 60;

      appendPadded(sb, h, 2);

      sb.append(':');

      appendPadded(sb, Math.abs(offset) % 60, 2);
    }
  }

  private void appendDate(StringBuffer sb) {
    if (year != FIELD_UNDEFINED) {
      appendPadded(sb, year, 4);
    }
    // Separators are written even when a field is unset, so the remaining fields keep their
    // positions; a missing month gives "2020--05".
    sb.append('-');
    if (month != FIELD_UNDEFINED) {
      appendPadded(sb, month, 2);
    }
    sb.append('-');
    if (day != FIELD_UNDEFINED) {
      appendPadded(sb, day, 2);
    }
  }

  private void appendTime(StringBuffer sb) {
    if (hour != FIELD_UNDEFINED) {
      appendPadded(sb, hour, 2);
    }
    sb.append(':');
    if (minute != FIELD_UNDEFINED) {
      appendPadded(sb, minute, 2);
    }
    sb.append(':');

    // Returns an Integer when there is no fraction, a BigDecimal when there is one, or null when
    // neither second nor fraction is set, in which case nothing follows the last ':'.
    Number mysecond = getSecondsWithFraction();
    if (mysecond != null) {
      String mystring = mysecond.toString();
      // index is the length of the integer part, which is padded to two digits: 5.25 becomes
      // "05.25", 0.5 becomes "00.5", and 12 stays "12".
      int index = mystring.indexOf('.');
      if (index < 0) {
        index = mystring.length();
      }
      if (index < 1) {
        sb.append('0');
      }
      if (index < 2) {
        sb.append('0');
      }

      sb.append(mystring);
    }
  }

  private Number getSecondsWithFraction() {
    if (second != FIELD_UNDEFINED) {
      if (fractionalSecond != null) {
        // Converting an int through double is exact, so the sum keeps the fraction's scale: 5 plus
        // 0.250 gives 5.250.
        BigDecimal bigDec = new BigDecimal((double) second);
        BigDecimal value = fractionalSecond.add(bigDec);
        return value;
      } else {
        return second;
      }
    } else {
      if (fractionalSecond != null) {
        return fractionalSecond;
      }
    }
    return null;
  }

  /**
   * Leading dashes follow the XML Schema forms: gMonthDay "--MM-DD", gMonth "--MM", gDay "---DD".
   */
  private void appendGMonthDay(StringBuffer sb) {
    sb.append('-');
    sb.append('-');
    if (month != FIELD_UNDEFINED) {
      appendPadded(sb, month, 2);
    }
    sb.append('-');
    if (day != FIELD_UNDEFINED) {
      appendPadded(sb, day, 2);
    }
  }

  private void appendGMonth(StringBuffer sb) {
    sb.append('-');
    sb.append('-');
    if (month != FIELD_UNDEFINED) {
      appendPadded(sb, month, 2);
    }
  }

  private void appendGYear(StringBuffer sb) {
    if (year != FIELD_UNDEFINED) {
      appendPadded(sb, year, 4);
    }
  }

  private void appendGDay(StringBuffer sb) {
    sb.append('-');
    sb.append('-');
    sb.append('-');
    if (day != FIELD_UNDEFINED) {
      appendPadded(sb, day, 2);
    }
  }

  private void appendGYearMonth(StringBuffer sb) {
    if (year != FIELD_UNDEFINED) {
      appendPadded(sb, year, 4);
    }
    sb.append('-');
    if (month != FIELD_UNDEFINED) {
      appendPadded(sb, month, 2);
    }
  }

  @Override
  public String toString() {

    StringBuffer sbuf = new StringBuffer();
    // Exactly one branch matches a given constant, so the order of the checks does not change the
    // output.
    if (DATETIME.equals(type)) {
      appendDate(sbuf);
      sbuf.append('T');
      appendTime(sbuf);
    } else if (DATE.equals(type)) {
      appendDate(sbuf);
    } else if (TIME.equals(type)) {
      appendTime(sbuf);
    } else if (GYEARMONTH.equals(type)) {
      appendGYearMonth(sbuf);
    } else if (GMONTHDAY.equals(type)) {
      appendGMonthDay(sbuf);
    } else if (GYEAR.equals(type)) {
      appendGYear(sbuf);
    } else if (GMONTH.equals(type)) {
      appendGMonth(sbuf);
    } else if (GDAY.equals(type)) {
      appendGDay(sbuf);
    }

    // The zone is appended after every type and is omitted only when it is unset.
    appendTimeZone(sbuf);

    return sbuf.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdXMLDateTime that = (TLcdXMLDateTime) o;

    if (day != that.day) return false;
    if (hour != that.hour) return false;
    if (minute != that.minute) return false;
    if (month != that.month) return false;
    if (second != that.second) return false;
    if (timeZone != that.timeZone) return false;
    if (year != that.year) return false;
    // BigDecimal equality includes scale, so fractions 0.5 and 0.50 make two values unequal.
    if (fractionalSecond != null ? !fractionalSecond.equals(that.fractionalSecond) : that.fractionalSecond != null)
      return false;
    if (type != null ? !type.equals(that.type) : that.type != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, which keeps hashCode consistent with equals.
    int result = year;
    result = 29 * result + (type != null ? type.hashCode() : 0);
    result = 29 * result + timeZone;
    result = 29 * result + (fractionalSecond != null ? fractionalSecond.hashCode() : 0);
    result = 29 * result + second;
    result = 29 * result + minute;
    result = 29 * result + hour;
    result = 29 * result + day;
    result = 29 * result + month;
    return result;
  }
}
