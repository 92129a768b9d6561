package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.text.mgrs.TLcdMGRSFormat;

import java.util.StringTokenizer;

/**
 * Utility methods for generating MGRS strings.
 */
public class TLinMGRSFormatUtil {

  /**
   * Return the number of digits of the given axis in the given format.
   *
   * @param aFormat the MGRS format.
   * @param aAxis   the axis to count from.
   * @return the digit count of the requested axis in the given format. If the given axis is not part of the format,
   * this method will return 0.
   * @throws IllegalArgumentException if the given format is not valid.
   */
  public static int getDigitCount(String aFormat, ELinGridAxis aAxis) {
    // Only the single character after the first occurrence of the axis letter is read, so an axis
    // can ask for at most 9 digits. Example: "ZB S X4Y4" with axis Y gives 4.
    try {
      String pattern;
      // A format is UTM as soon as it holds U or V; then X and Y are not counted and U or V are
      // looked up instead.
      boolean isMgrsFormat = isMGRSFormat(aFormat);
      if (isMgrsFormat) {
        pattern = aAxis == ELinGridAxis.Y ? "Y" : "X";
      } else {
        pattern = aAxis == ELinGridAxis.Y ? "V" : "U";
      }
      if (!aFormat.contains(pattern)) {
        return 0;
      }
      int index = aFormat.indexOf(pattern);
      String digitCount = aFormat.substring(index + 1, index + 2);
      return Integer.parseInt(digitCount);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Check whether the given MGRS or UTM format is valid/supported.
   *
   * @param aFormat the format to check.
   * @throws IllegalArgumentException if the given format is not valid
   */
  public static void checkValidFormat(String aFormat) {
    // A null or empty format is accepted here without error.
    if (aFormat == null) {
      return;
    }
    if (aFormat.equals("")) {
      return;
    }

    boolean containsU = aFormat.contains("U");
    boolean containsV = aFormat.contains("V");
    // S inserts the 100 km square, which only the MGRS string has, so it cannot be mixed with the
    // UTM axes U and V.
    if (aFormat.contains("S") && (containsU || containsV)) {
      throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
    }

    // The format must produce some output: Z, B, S, or an axis with a nonzero digit count. "X0Y0"
    // is rejected, while "ZX0Y0" is accepted.
    boolean hasSomething = false;
    // Characters other than Z, B, S, X, Y, U and V are not checked here; the reformat methods copy
    // them as separators.
    for (int i = 0; i < aFormat.length(); ++i) {
      char c = aFormat.charAt(i);
      if (c == 'Z') {
        hasSomething = true;
      } else if (c == 'B') {
        hasSomething = true;
      } else if (c == 'S') {
        hasSomething = true;
      } else if (c == 'X' || c == 'Y' || c == 'U' || c == 'V') {
        // The axis letter takes the next character as its digit count, so that digit is not
        // scanned again as a letter or separator.
        ++i;
        if (i >= aFormat.length()) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }
        char digitCharacter = aFormat.charAt(i);
        if (!Character.isDigit(digitCharacter)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }
        int digitCount = Integer.parseInt(String.valueOf(digitCharacter));
        // MGRS axes take 0 to 5 digits and UTM axes 0 to 7, the same ranges that
        // numberOfDigits2Precision accepts.
        if ((c == 'X' || c == 'Y') && (digitCount < 0 || digitCount > 5)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        } else if ((c == 'U' || c == 'V') && (digitCount < 0 || digitCount > 7)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }
        if (digitCount > 0) {
          hasSomething = true;
        }
      }
    }
    if (!hasSomething) {
      throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
    }
  }

  /**
   * Check whether the given format is MGRS.
   *
   * @param aFormat the format.
   * @return {@code true} if the given format describes an MGRS string, or {@code false} if it describes the UTM part.
   */
  public static boolean isMGRSFormat(String aFormat) {
    // True unless a U or V is present; a format with only X, Y or S counts as MGRS.
    return !aFormat.contains("U") && !aFormat.contains("V");
  }

  /**
   * Create a new string representation of the position indicated by the given MGRS string, according to the given
   * format. The format for the new string may be different from the format of the original string: e.g. a new string
   * might indicate the required zone/band and a smaller portion of the orthogonal coordinates, etc.
   *
   * @param aFormat         the new format.
   * @param aOriginalString the original MGRS string.
   * @return the new MGRS string, according to the given format.
   */
  public static String reformatMGRSString(String aFormat, String aOriginalString) {
    // aOriginalString must be of the space-separated form "<zone><band> <square> <x> <y>", e.g.
    // "31U DQ 48251 11932".
    String[] mgrsParts = mgrsParts(aOriginalString);
    // Non-field characters collect here and are written only just before the next field that is
    // actually appended. Trailing separators are therefore dropped, and separators around an axis
    // with count 0 are kept and joined before the next field.
    String separatorToAdd = null;
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < aFormat.length(); ++i) {
      char character = aFormat.charAt(i);
      if (character == 'Z') {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(mgrsParts[0]);
      } else if (character == 'B') {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(mgrsParts[1]);
      } else if (character == 'S') {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(mgrsParts[2]);
      } else if (character == 'X' || character == 'Y') {
        //Take care of up to 5 numerical values
        ++i;
        String digitCountString = aFormat.substring(i, i + 1);
        int digitCount = Integer.parseInt(digitCountString);
        if (digitCount > 0) {
          int index = character == 'X' ? 3 : 4;
          if (separatorToAdd != null) {
            builder.append(separatorToAdd);
          }
          separatorToAdd = null;
          // This keeps the leading digits, which truncates rather than rounds. Example: "48251"
          // with 3 digits gives "482", i.e. 100 m. Math.min allows a count larger than the digits
          // present.
          builder.append(mgrsParts[index], 0, Math.min(digitCount, mgrsParts[index].length()));
        }
      } else {
        // Any other character, including U and V in this method, becomes separator text.
        if (separatorToAdd == null) {
          separatorToAdd = String.valueOf(character);
        } else {
          separatorToAdd += character;
        }
      }
    }
    return builder.toString();
  }

  /**
   * Returns the parts of the given MGRS string as a String []. Array element 0 represents the Zone part, element 1,
   * the band and element 2 the 100KM square.
   *
   * @param aMGRSString the MGRS string to divide into parts.
   * @return String [] representing the different MGRS string parts.
   */
  public static String[] mgrsParts(String aMGRSString) {
    // StringTokenizer skips repeated spaces. At least four tokens are needed, otherwise nextToken
    // throws NoSuchElementException. Example: "31U DQ 48251 11932" gives {"31", "U", "DQ",
    // "48251", "11932"}.
    StringTokenizer tokenizer = new StringTokenizer(aMGRSString, " ");
    String firstPart = tokenizer.nextToken();
    // The band is always the last character of the first token. A one-character first token
    // therefore yields an empty zone.
    String zone = firstPart.substring(0, firstPart.length() - 1);   //all but the last character
    String band = firstPart.substring(firstPart.length() - 1);      //last one
    String hundredK = tokenizer.nextToken();
    String x = tokenizer.nextToken();
    String y = tokenizer.nextToken();
    return new String[]{zone, band, hundredK, x, y};
  }

  /**
   * Works like reformatMGRSString, but there is no S field and U and V select easting and
   * northing; X, Y and S are copied as separators. Example: "ZB U3 V3" on "31U 548251 5711932"
   * gives "31U 548 571".
   */
  public static String reformatUTMString(String aFormat, String aOriginalString) {
    String[] utmParts = utmParts(aOriginalString);
    String separatorToAdd = null;
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < aFormat.length(); ++i) {
      char character = aFormat.charAt(i);
      if (character == 'Z') {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(utmParts[0]);
      } else if (character == 'B') {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(utmParts[1]);
      } else if (character == 'U' || character == 'V') {
        //Take care of the numerical values
        ++i;
        String digitCountString = aFormat.substring(i, i + 1);
        int digitCount = Integer.parseInt(digitCountString);
        if (digitCount > 0) {
          int index = character == 'U' ? 2 : 3;
          if (separatorToAdd != null) {
            builder.append(separatorToAdd);
          }
          separatorToAdd = null;
          builder.append(utmParts[index], 0, Math.min(digitCount, utmParts[index].length()));
        }
      } else {
        if (separatorToAdd == null) {
          separatorToAdd = String.valueOf(character);
        } else {
          separatorToAdd += character;
        }
      }
    }
    return builder.toString();
  }

  /**
   * Expects "<zone><band> <easting> <northing>" with at least three space-separated tokens and
   * returns {zone, band, easting, northing}.
   */
  public static String[] utmParts(String aString) {
    StringTokenizer tokenizer = new StringTokenizer(aString, " ");
    String firstPart = tokenizer.nextToken();
    String zone = firstPart.substring(0, firstPart.length() - 1);   //all but the last character
    String band = firstPart.substring(firstPart.length() - 1);      //last one
    String x = tokenizer.nextToken();
    String y = tokenizer.nextToken();
    return new String[]{zone, band, x, y};
  }

  /**
   * Converts the number of digits that represent the coordinates in an MGRS or UTM string to a format precision.
   *
   * @param aNumberOfDigits the number of digits.
   * @param aFormatType     the format type.
   * @return the corresponding format precision.
   * @throws IllegalArgumentException for unsupported number of digits, and unknown format types.
   */
  public static TLcdMGRSFormat.FormatPrecision numberOfDigits2Precision(int aNumberOfDigits, TLcdMGRSFormat.FormatType aFormatType) {
    // -1 means full precision and maps like the maximum count; each digit less is ten times
    // coarser.
    switch (aFormatType) {
      case MGRS:
        switch (aNumberOfDigits) {
          case -1:
          case 5:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_1M;
          case 4:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_10M;
          case 3:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_100M;
          case 2:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_1KM;
          case 1:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_10KM;
          case 0:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_100KM;
          default:
            throw new IllegalArgumentException("Unsupported number of digits for format type " + aFormatType + ": " + aNumberOfDigits);
        }
      // UTM needs two more digits than MGRS for the same precision, since no 100 km square letters
      // carry the leading digits. 1 digit gives 1000 km and 0 digits leaves only the grid zone.
      case UTM_UPS:
        switch (aNumberOfDigits) {
          case -1:
          case 7:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_1M;
          case 6:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_10M;
          case 5:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_100M;
          case 4:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_1KM;
          case 3:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_10KM;
          case 2:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_100KM;
          case 1:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_1000KM;
          case 0:
            return TLcdMGRSFormat.FormatPrecision.PRECISION_GRID_ZONE;
          default:
            throw new IllegalArgumentException("Unsupported number of digits for format type " + aFormatType + ": " + aNumberOfDigits);
        }
      default:
        throw new IllegalArgumentException("Unknown format type " + aFormatType);
    }
  }

  /**
   * Converts the format precision of an MGRS or UTM format into the number of digits that represent the coordinates.
   *
   * @param aFormatPrecision the precision.
   * @param aFormatType      the format type.
   * @return the corresponding number of digits.
   * @throws IllegalArgumentException for unknown format types.
   */
  public static int precision2NumberOfDigits(TLcdMGRSFormat.FormatPrecision aFormatPrecision, TLcdMGRSFormat.FormatType aFormatType) {
    switch (aFormatType) {
      case MGRS:
        // Arithmetic on the ordinal only inverts numberOfDigits2Precision while FormatPrecision
        // declares its constants from PRECISION_1M upward in steps of ten; reordering that enum
        // changes these results.
        return 5 - aFormatPrecision.ordinal();
      case UTM_UPS:
        return 7 - aFormatPrecision.ordinal();
      default:
        throw new IllegalArgumentException("Unknown format type " + aFormatType);
    }
  }
}
