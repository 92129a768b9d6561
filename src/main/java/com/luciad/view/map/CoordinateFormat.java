package com.luciad.view.map;

import java.text.ParseException;

final class CoordinateFormat {

  private CoordinateFormat() {
  }

  /**
   * Parses a coordinate value with the given precision.
   * If 0 < precision < 7 the value is scaled up to 7 digits.
   * 0.5 is always added to the result.
   */
  public static double parseCoordinate(String coordinateString, int precision) throws ParseException {
    // An empty string parses as 0, while non-digit text makes Integer.parseInt throw
    // NumberFormatException, not ParseException.
    double value = coordinateString.length() == 0 ? 0 : Integer.parseInt(coordinateString);
    if (value < 0) {
      throw new ParseException("Negative values are not allowed, but got " + coordinateString, 0);
    }
    if (precision > 0 && precision < 7) { //adapt precision
      // Scales to 7 digits, e.g. "123" with precision 3 becomes 1230000 before the 0.5 is added.
      value *= Math.pow(10, 7 - precision);
    }
    return value + 0.5;
  }

  /**
   * Formats X and Y separately with a custom separator
   *
   * @param separator optional, ignored if equal to \0
   */
  public static String formatPair(String latLon, double x, double y, int precision, char separator) {
    StringBuilder result = new StringBuilder();
    result.append(latLon);
    if (precision != 0) {
      if (separator != '\0') {
        result.append(separator);
      }
      // The casts truncate toward zero, so fractional parts are dropped.
      result.append(digits((int) x, precision, true));
      if (separator != '\0') {
        result.append(separator);
      }
      result.append(digits((int) y, precision, false));
    }
    return result.toString();
  }

  private static String digits(int i, int precision, boolean xOrY) {
    if (precision == 0) {
      return "";
    }
    String i_str = String.valueOf(i);
    if (precision < 0) {
      String formatted = zeroPad(i_str);
      // With negative precision, a leading zero is stripped from X only, so X yields six digits
      // and Y yields seven.
      int offset = xOrY && formatted.charAt(0) == '0' ? 1 : 0;
      // End index 7 equals the padded length, so this keeps everything after the offset.
      return formatted.substring(offset, 6 + 1);
    } else {
      // Precision above 7 throws StringIndexOutOfBoundsException, since the padded string has 7
      // characters.
      return zeroPad(i_str).substring(0, precision);
    }
  }

  private static String zeroPad(String i_str) {
    String zeroes = "0000000";
    // Values with more than 7 digits or a minus sign that pushes the length past 7 make the
    // substring length negative and throw.
    return zeroes.substring(0, 7 - i_str.length()) + i_str;
  }
}
