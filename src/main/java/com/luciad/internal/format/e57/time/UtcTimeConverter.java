/*
 * Converts GPS time, given as seconds since the GPS epoch, into a UTC Instant. The seconds are
 * split into week and time of week, turned into a Julian date, and shifted back by a leap second
 * offset looked up from that date. The Julian date is then broken into calendar fields. Bad input
 * gives an empty Optional and an info log line instead of an exception.
 */
package com.luciad.internal.format.e57.time;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;

public class UtcTimeConverter {
  private static final Logger logger = LoggerFactory.getLogger(UtcTimeConverter.class);

  /**
   * Week 0 with time of week 0 maps to this Julian date.
   */
  private static final double GPS_EPOCH_JULIAN_DATE = 2_444_244.5;

  /**
   * Seconds up to 60 pass, so a leap second is accepted. A negative month gets past the first
   * check but fails when the days-in-month lookup comes back empty.
   */
  private static boolean isValidUtc(int year, int month, int day, int hour, int minute, double seconds) {
    if (month == 0 || month > 12) {
      logger.info("if( utc_month == 0 || utc_month > 12 )");
      return false;
    }
    OptionalInt daysInMonth = getNumberOfDaysInMonth(year, month);
    if (!daysInMonth.isPresent()) {
      logger.info("TIMECONV_GetNumberOfDaysInMonth returned FALSE.");
      return false;
    }
    if (day == 0 || day > daysInMonth.getAsInt()) {
      logger.info("if( utc_day == 0 || utc_day > daysInMonth )");
      return false;
    }
    if (hour > 23) {
      logger.info("if( utc_hour > 23 )");
      return false;
    }
    if (minute > 59) {
      logger.info("if( utc_minute > 59 )");
      return false;
    }
    if (seconds > 60) {
      logger.info("if( utc_seconds > 60 )");
      return false;
    }
    return true;
  }

  static OptionalDouble toJulianDate(int utc_year, int utc_month, int utc_day, int utc_hour, int utc_minute, double utc_seconds) {
    if (!isValidUtc(utc_year, utc_month, utc_day, utc_hour, utc_minute, utc_seconds)) {
      logger.info("TIMECONV_IsUTCTimeValid returned FALSE.");
      return OptionalDouble.empty();
    }

    int year, month;
    // January and February are counted as months 13 and 14 of the previous year, so the leap day
    // falls at the end of the counted year.
    if (utc_month <= 2) {
      year = utc_year - 1;
      month = utc_month + 12;
    } else {
      year = utc_year;
      month = utc_month;
    }
    int Y = (int) (365.25 * year);
    int M = (int) (30.6001 * (month + 1));

    // Example for 2000-01-01 12:00:00: year 1999, month 13, Y = 730134, M = 428, giving 730134 +
    // 428 + 1 + 0.5 + 1720981.5 = 2451545.0.
    return OptionalDouble.of((Y + M + utc_day + utc_hour / 24.0 + utc_minute / 1440.0 + utc_seconds / 86400.0) + 1_720_981.5);
  }

  /**
   * Example for 2451545.0: JD 2451545, F 0.5, I 2453082, G 6715, D 2452653, J 14, and a day with
   * fraction of 1.5. That gives 2000-01-01 12:00, with month 1 and year 2000.
   */
  private static Optional<Instant> julianDateToUtc(double julian_timestamp) {
    int year, month, day, hour, minute;
    double second;
    if (julian_timestamp < 0.0) {
      logger.info("if( julian_date < 0.0 )");
      return Optional.empty();
    }
    // Adding 0.5 moves the day boundary from noon to midnight, so F becomes the fraction of the
    // civil day.
    int JD = (int) (julian_timestamp + 0.5);    /*** Step 1 ***/
    double F = (julian_timestamp + 0.5) % 1;  /*** Step 2 ***/

    /*** Use Lines 3 and 4 for Gregorian calendar ***/
    int I = JD + 1537;                     /*** Step 3 ***/
    int G = (int) ((I - 122.1) / 365.25);    /*** Step 4 ***/

    int D = (int) (365.25 * G);            /*** Step 5 ***/
    int J = (int) ((I - D) / 30.6001);       /*** Step 6 ***/
    double day_with_fraction = I - D - (int) (30.6001 * J) + F;   /*** Step 7 ***/
    day = (int) Math.floor(day_with_fraction);

    /*** Converting fractional day to hours, minutes, seconds ***/
    double fractional_day = day_with_fraction - day;
    hour = (int) Math.floor(fractional_day * 24);
    fractional_day = (fractional_day * 24) - hour;
    minute = (int) Math.floor(fractional_day * 60);
    fractional_day = (fractional_day * 60) - minute;
    second = fractional_day * 60;

    month = (J - 1 - 12 * (J / 14));             /*** Step 8 ***/
    // The year is G - 4715 for January and February and G - 4716 for other months, because (7 +
    // month) / 10 reaches 1 only from March on.
    year = (G - 4715 - (int) ((7 + month) / 10.0));    /*** Step 9 ***/

    // fix fractional second problem
    if (second >= 60.0) {
      // Rounding can leave the seconds at 60.0 or more. The carry runs through minute, hour and
      // day, and by the month length into month and year, so ZonedDateTime.of gets valid fields.
      second -= 60;
      minute++;
      if (minute >= 60) {
        minute -= 60;
        hour++;
        if (hour >= 24) {
          hour -= 24;
          day++;

          OptionalInt daysInMonth = getNumberOfDaysInMonth(year, month);
          if (!daysInMonth.isPresent()) {
            logger.info("TIMECONV_GetNumberOfDaysInMonth returned FALSE.");
            return Optional.empty();
          }
          if (day > daysInMonth.getAsInt()) {
            day = 1;
            month++;
            if (month > 12) {
              month = 1;
              year++;
            }
          }
        }
      }
    }

    return Optional.of(ZonedDateTime.of(year, month, day, hour, minute, (int) second, (int) (1_000_000_000 * (second % 1.0)), ZoneOffset.UTC).toInstant());
  }

  public static Optional<Instant> gpsSecondsToInstant(double gpsSeconds) {
    // Integer division truncates toward zero, so an input of -1 gives week 0 and a time of week of
    // -1, which gpsWeekToInstant rejects.
    long gpsWeek = ((long) Math.floor(gpsSeconds)) / 604800L;
    double gpsTow = gpsSeconds - (gpsWeek * 604800.0);
    return gpsWeekToInstant(gpsWeek, gpsTow);
  }

  private static Optional<Instant> gpsWeekToInstant(long week, double time_of_week) {
    // A time of week of exactly 604800 is still accepted and lands on the start of the next week.
    if ((time_of_week < 0) || (time_of_week > 604800.0)) {
      logger.info("if( gps_tow < 0.0 || gps_tow > 604800.0 )");
      return Optional.empty();
    }

    int offset = 0;
    double julian_date = 0.0;
    // Each of the four passes shifts the time of week by the previous pass's offset and looks the
    // offset up again. Near a threshold, the final date therefore uses the offset found for the
    // already-shifted time.
    for (int i = 0; i < 4; ++i) {
      double weeks = (time_of_week - offset) / 604800.0;
      julian_date = GPS_EPOCH_JULIAN_DATE + (7 * (week + weeks));

      OptionalInt offsetOpt = determineLeapSecondOffset(julian_date);
      if (!offsetOpt.isPresent()) {
        logger.info("TIMECONV_DetermineUTCOffset returned FALSE.");
        return Optional.empty();
      }
      offset = offsetOpt.getAsInt();
    }

    Optional<Instant> datetime = julianDateToUtc(julian_date);
    if (!datetime.isPresent()) {
      logger.info("TIMECONV_GetUTCTimeFromJulianDate returned FALSE.");
    }

    return datetime;
  }

  /**
   * Returns the whole seconds subtracted from GPS time for a Julian date, rising by one at each
   * threshold below. Negative dates give an empty result.
   */
  private static OptionalInt determineLeapSecondOffset(double julian_date) {
    if (julian_date < 0.0) {
      logger.info("if( julian_date < 0.0 )");
      return OptionalInt.empty();
    }

    if (julian_date < 2_444_786.5) {
      return OptionalInt.of(0);
    } else if (julian_date < 2_445_151.5) {
      return OptionalInt.of(1);
    } else if (julian_date < 2_445_516.5) {
      return OptionalInt.of(2);
    } else if (julian_date < 2_446_247.5) {
      return OptionalInt.of(3);
    } else if (julian_date < 2_447_161.5) {
      return OptionalInt.of(4);
    } else if (julian_date < 2_447_892.5) {
      return OptionalInt.of(5);
    } else if (julian_date < 2_448_257.5) {
      return OptionalInt.of(6);
    } else if (julian_date < 2_448_804.5) {
      return OptionalInt.of(7);
    } else if (julian_date < 2_449_169.5) {
      return OptionalInt.of(8);
    } else if (julian_date < 2_449_534.5) {
      return OptionalInt.of(9);
    } else if (julian_date < 2_450_083.5) {
      return OptionalInt.of(10);
    } else if (julian_date < 2_450_630.5) {
      return OptionalInt.of(11);
    } else if (julian_date < 2_451_179.5) {
      return OptionalInt.of(12);
    } else if (julian_date < 2_453_736.5) {
      return OptionalInt.of(13);
    } else if (julian_date < 2_454_832.5) {
      return OptionalInt.of(14);
    } else if (julian_date < 2_456_109.5) {
      return OptionalInt.of(15);
    } else if (julian_date < 2_457_204.5) {
      return OptionalInt.of(16);
    } else if (julian_date < 2_457_754.5) {
      return OptionalInt.of(17);
    }

    // Every date at or after 2457754.5 gets 18.
    return OptionalInt.of(18);
  }

  /**
   * Any month outside 1..12 yields an empty result, which both callers treat as invalid input.
   */
  private static OptionalInt getNumberOfDaysInMonth(int year, int month) {
    boolean is_leap_year = isLeapYear(year);
    switch (month) {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        return OptionalInt.of(31);
      case 4:
      case 6:
      case 9:
      case 11:
        return OptionalInt.of(30);
      case 2:
        return OptionalInt.of(is_leap_year ? 29 : 28);
    }

    logger.info("unexpected default case.");
    return OptionalInt.empty();
  }

  /**
   * "not a leap year if divisible by 100"
   * "but a leap year if divisible by 400"
   */
  private static boolean isLeapYear(int year) {
    // For example, 1900 is divisible by 4 and 100 but not 400, so it gives false, while 2000 gives
    // true.
    return ((year % 4) == 0) && (!((year % 100) == 0) || ((year % 400) == 0));
  }
}
