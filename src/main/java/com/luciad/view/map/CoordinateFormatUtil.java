package com.luciad.view.map;

import java.text.ParseException;

final class CoordinateFormatUtil {

  private CoordinateFormatUtil() {
  }

  /**
   * Makes sure the given string is parsable as position, correcting precision where needed.
   *
   * @param aValue         the user string
   * @param aNumberOfDigits the requested precision
   *
   * @return a double representing the same reference as the string
   *
   * @throws java.text.ParseException if the string represents a negative number
   */
  public static double parseCoordinate(String aValue, int aNumberOfDigits) throws ParseException {
    // Empty input counts as zero. Only plain integers parse; a decimal point or sign other than
    // minus throws NumberFormatException.
    double parsed = aValue.length() == 0 ? 0 : Integer.parseInt(aValue);

    if (parsed < 0) {
      throw new ParseException("Negative values are not allowed, but got " + aValue, 0);
    }

    //Take precision into account, scaling the value up to seven digits
    if (aNumberOfDigits > 0 && aNumberOfDigits < 7) {
      // Scales a partial reference up to seven digits, e.g. "123" with 3 digits gives 1230000. A
      // precision of 0, or of 7 and more, is left unscaled.
      parsed *= Math.pow(10, 7 - aNumberOfDigits);
    }

    // Shift the input with +0,5, so that truncating the result to an integer rounds it.
    parsed += 0.5;

    return parsed;
  }

  public static String formatGridReference(String aZone, double aEasting, double aNorthing, int aNumberOfDigits, char aCoordinateSeparator) {
    StringBuilder str = new StringBuilder();
    str.append(aZone);
    if (aNumberOfDigits != 0) {
      if (aCoordinateSeparator != 0) {
        str.append(aCoordinateSeparator);
      }
      // With 0 digits only the zone is written, with no separators. A separator of char 0 means
      // none.
      str.append(padCoordinate((int) aEasting, aNumberOfDigits, true));
      if (aCoordinateSeparator != 0) {
        str.append(aCoordinateSeparator);
      }
      str.append(padCoordinate((int) aNorthing, aNumberOfDigits, false));
    }
    return str.toString();
  }

  private static String padCoordinate(int aCoordinate, int aNumberOfDigits, boolean aEasting) {
    if (aNumberOfDigits == 0) {
      return "";
    }
    String result = String.valueOf(aCoordinate);
    // A negative digit count means full precision, e.g. easting 12345 becomes "0012345" and then
    // "012345". Values over seven digits make the substring call throw.
    if (aNumberOfDigits < 0) {
      result = padToSevenDigits(result);
      // this drops a leading zero from the easting if present
      boolean shouldRemoveLeadingZero = aEasting && result.charAt(0) == '0';
      return result.substring(shouldRemoveLeadingZero ? 1 : 0, 7);
    } else {
      // Keeps the leading digits, e.g. 1234567 with 3 digits gives "123".
      return padToSevenDigits(result).substring(0, aNumberOfDigits);
    }
  }

  private static String padToSevenDigits(String aCoordinateString) {
    return "0000000".substring(0, 7 - aCoordinateString.length()) + aCoordinateString;
  }
}
