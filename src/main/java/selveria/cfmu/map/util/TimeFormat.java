package selveria.cfmu.map.util;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.cua.domain.DateTime;

import java.text.ParseException;

public class TimeFormat {

  public static final  int YEAR_MONTH_DAY_TIME = 0;
  public static final int TIME = 1;

  private static DateTimeFormat[] cfmuDateFormat = new DateTimeFormat[] {
      new DateTimeFormat("yyyyMMddHHmmss"), //NOTRANS
      new DateTimeFormat("HH:mm:ss") //NOTRANS
  };

  /**
   * Parse a time as String and transform it into a DateTime object
   * @param timeAsString
   * @param mode format to use: YEAR_MONTH_DAY_TIME or TIME
   * @return DateTime object
   * @throws ParseException if the String time is null or not in the good format
   */

  public static DateTime parseTime(String timeAsString, int mode) throws ParseException {
    if (timeAsString == null) {
      throw new ParseException("While parsing time: Null argument not allowed!", 0); //NOTRANS
    }
    String time = timeAsString.trim();
    // The mode is used as an array index, so only YEAR_MONTH_DAY_TIME (0) and TIME (1) are valid.
    // Any other value throws ArrayIndexOutOfBoundsException.
    return cfmuDateFormat[mode].parseDate(time);
  }

  /**
   * Format a date to the expected format
   * @param timeAsDate
   * @param mode format to use: YEAR_MONTH_DAY_TIME or TIME
   * @return String
   */
  public static String formatTime(DateTime timeAsDate, int mode) {
    // Same index rule as parseTime: the mode selects the pattern.
    return cfmuDateFormat[mode].format(timeAsDate).toString();
  }
}
