package com.luciad.internal.view.map.mgrs;

import com.luciad.text.TLcdMGRSFormat;

import java.util.StringTokenizer;

/**
 * @exclude
 * <p/>
 * Util methods to convert MGRS/UTM formats to other formats and vice versa.
 */
public class TLinMGRSFormatUtil {

  /**
   * Gets the number of digits for a format and for either an X-label or a
   * Y-label.
   *
   * @param aFormat the format
   * @param aHorizontal true for Y-labels, false for X-labels.
   * @return the number of digits for that label in the format, or 0 when the format has no such label.
   */
  public static int getDigitCount(String aFormat, boolean aHorizontal) {
    try {
      boolean isMgrsFormat = isMGRSFormat(aFormat);
      // MGRS formats label digits with X and Y, UTM formats with U and V; which pair applies is
      // chosen by whether U or V occurs anywhere in the format.
      String pattern = isMgrsFormat ? aHorizontal ? "Y" : "X" : aHorizontal ? "V" : "U";
      if (!aFormat.contains(pattern)) {
        return 0;
      }
      int index = aFormat.indexOf(pattern);
      // Only the single character after the letter is read, so "X12" yields 1; a missing or
      // non-digit character surfaces as IllegalArgumentException, not NumberFormatException.
      return Integer.parseInt(aFormat.substring(index + 1, index + 2));
    }
    catch (NumberFormatException ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  /**
   * Checks the format on legal sequences.
   *
   * @param aFormat the format.
   */
  public static void checkValidFormat(String aFormat) {
    if (aFormat == null) {
      return;
    }

    if (aFormat.equals("")) {
      return;
    }

    // S is the 100 km square, which UTM has no counterpart for, so it may not be mixed with U or
    // V.
    boolean containsS = aFormat.contains("S");
    boolean containsU = aFormat.contains("U");
    boolean containsV = aFormat.contains("V");

    if (containsS && (containsU || containsV)) {
      throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
    }

    boolean hasSomething = false;
    for (int i = 0; i < aFormat.length(); i++) {
      char c = aFormat.charAt(i);
      if (c == 'Z') {
        hasSomething = true;
      }
      else if (c == 'B') {
        hasSomething = true;
      }
      else if (c == 'S') {
        hasSomething = true;
      }
      else if (c == 'X' || c == 'Y' || c == 'U' || c == 'V') {
        // Skips the digit count so it is not itself scanned as a format letter.
        i++;
        if (i >= aFormat.length()) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }

        char digitCharacter = aFormat.charAt(i);
        if (!Character.isDigit(digitCharacter)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }

        int digitCount = Integer.parseInt(new String(new char[]{digitCharacter}));
        if ((c == 'X' || c == 'Y') &&
            (digitCount < 0 || digitCount > 5)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }

        if ((c == 'U' || c == 'V') &&
            (digitCount < 0 || digitCount > 7)) {
          throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
        }

        // A zero digit count prints nothing, so it alone does not make the format non-empty.
        if (digitCount > 0) {
          hasSomething = true;
        }
      }
    }

    // Formats made only of separators, or only of zero-digit counts, would render an empty label.
    if (!hasSomething) {
      throw new IllegalArgumentException("Incorrect MGRS format : " + aFormat);
    }
  }

  public static boolean isMGRSFormat(String aFormat) {
    // Null is not accepted here; formats without any letters count as MGRS.
    return !aFormat.contains("U") && !aFormat.contains("V");
  }

  /**
   * Reformats a MGRS string using a formatter.
   *
   * @param formatter      the formatter.
   * @param originalString the original MGRS string.
   * @return the reformatted string.
   */
  public static String reformatMGRSString(String formatter, String originalString) {
    String[] parts = mgrsParts(originalString);

    // Separator characters are buffered and only written before the next printed part, so
    // separators before a zero-digit coordinate or at the end of the format are dropped.
    String sdf = null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < formatter.length(); i++) {
      char character = formatter.charAt(i);
      if (character == 'Z') {
        if (sdf != null) {
          sb.append(sdf);
        }
        sdf = null;

        sb.append(parts[0]);
      }
      else if (character == 'B') {
        if (sdf != null) {
          sb.append(sdf);
        }
        sdf = null;

        sb.append(parts[1]);
      }
      else if (character == 'S') {
        if (sdf != null) {
          sb.append(sdf);
        }
        sdf = null;

        sb.append(parts[2]);
      }
      else if (character == 'X' || character == 'Y') {
        // Assumes the format passed checkValidFormat: a digit must follow X or Y, otherwise
        // substring or parseInt throws.
        i++;
        String digitCountString = formatter.substring(i, i + 1);
        int digitCount = Integer.parseInt(digitCountString);
        if (digitCount > 0) {
          int index = character == 'X' ? 3 : 4;

          if (sdf != null) {
            sb.append(sdf);
          }

          sdf = null;
          // Truncates the coordinate to its leading digits, e.g. X3 on "12345" gives "123"; a
          // shorter coordinate is printed whole.
          sb.append(parts[index].substring(0, Math.min(digitCount, parts[index].length())));
        }
      }
      else {
        if (sdf == null) {
          sdf = new String(new char[]{character});
        }
        else {
          sdf = sdf + character;
        }
      }
    }

    return sb.toString();
  }

  /**
   * Returns the String parts from a MGRS String.
   *
   * @param aMGRSString the MGRS String.
   * @return the String parts from a MGRS String.
   */
  public static String[] mgrsParts(String aMGRSString) {
    StringTokenizer tokenizer = new StringTokenizer(aMGRSString, " ");
    // Expects "<zone><band> <square> <x> <y>", e.g. "31U DQ 48251 11932" gives
    // {"31","U","DQ","48251","11932"}; fewer tokens throw NoSuchElementException.
    String firstPart = tokenizer.nextToken();
    // The band is always the last character of the first token, so zone may be empty for a
    // one-letter first token.
    String zone = firstPart.substring(0, firstPart.length() - 1); //0
    String band = firstPart.substring(firstPart.length() - 1, firstPart.length()); //1
    String hundredK = tokenizer.nextToken(); //2
    String x = tokenizer.nextToken(); //3
    String y = tokenizer.nextToken(); //4
    return new String[]{zone, band, hundredK, x, y};
  }

  /**
   * Reformats a UTM string using a format.
   *
   * @param formatter      the formatter.
   * @param originalString the original UTM string.
   * @return the reformatted string.
   */
  public static String reformatUTMString(String formatter, String originalString) {
    String[] parts = utmParts(originalString);
    // Same buffering as reformatMGRSString: separators are only written when a following part is
    // printed.
    String sdf = null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < formatter.length(); i++) {
      char character = formatter.charAt(i);
      if (character == 'Z') {
        if (sdf != null) {
          sb.append(sdf);
        }
        sdf = null;

        sb.append(parts[0]);
      }
      else if (character == 'B') {
        if (sdf != null) {
          sb.append(sdf);
        }
        sdf = null;

        sb.append(parts[1]);
      }
      else if (character == 'U' || character == 'V') {
        i++;
        String digitCountString = formatter.substring(i, i + 1);
        int digitCount = Integer.parseInt(digitCountString);
        if (digitCount > 0) {
          int index = character == 'U' ? 2 : 3;

          if (sdf != null) {
            sb.append(sdf);
          }

          sdf = null;
          sb.append(parts[index].substring(0, Math.min(digitCount, parts[index].length())));
        }
      }
      else {
        if (sdf == null) {
          sdf = new String(new char[]{character});
        }
        else {
          sdf = sdf + character;
        }
      }
    }

    return sb.toString();
  }

  /**
   * Returns the string parts from a UTM String.
   *
   * @param aString the UTM String.
   * @return the String parts from a UTM String.
   */
  public static String[] utmParts(String aString) {
    StringTokenizer tokenizer = new StringTokenizer(aString, " ");
    // Expects "<zone><band> <x> <y>"; indices differ from mgrsParts because there is no 100 km
    // square.
    String firstPart = tokenizer.nextToken();
    String zone = firstPart.substring(0, firstPart.length() - 1); //0
    String band = firstPart.substring(firstPart.length() - 1, firstPart.length()); //1
    String x = tokenizer.nextToken(); //2
    String y = tokenizer.nextToken(); //3
    return new String[]{zone, band, x, y};
  }

  /**
   * Returns the precision corresponding to a number of digits.
   *
   * @param aNumberOfDigits the number of digits
   * @param aFormatType     the format type
   * @return the corresponding precision.
   * @throws IllegalArgumentException when an unknown format type or an unsupported number of digits is specified.
   */
  public static TLcdMGRSFormat.FormatPrecision numberOfDigits2Precision(int aNumberOfDigits, TLcdMGRSFormat.FormatType aFormatType) {
    switch (aFormatType) {
    case MGRS:
      switch (aNumberOfDigits) {
      case 0:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_100KM;

      case 1:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_10KM;

      case 2:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_1KM;

      case 3:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_100M;

      case 4:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_10M;

      case 5:
      // -1 is accepted as an alias for full precision.
      case -1:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_1M;

      default:
        throw new IllegalArgumentException("Unsupported number of digits for format type " + aFormatType + ": " + aNumberOfDigits);
      }

    case UTM_UPS:
      switch (aNumberOfDigits) {
      case 0:
        // UTM eastings and northings carry up to 7 digits, so each precision sits two digits
        // higher than in MGRS.
        return TLcdMGRSFormat.FormatPrecision.PRECISION_GRID_ZONE;

      case 1:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_1000KM;

      case 2:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_100KM;

      case 3:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_10KM;

      case 4:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_1KM;

      case 5:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_100M;

      case 6:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_10M;

      case 7:
      case -1:
        return TLcdMGRSFormat.FormatPrecision.PRECISION_1M;

      default:
        throw new IllegalArgumentException("Unsupported number of digits for format type " + aFormatType + ": " + aNumberOfDigits);
      }
      default:
        throw new IllegalArgumentException("Unknown format type " + aFormatType);
    }
  }

  /**
   * Returns how many digits corresponds to this precision.
   *
   * @param aFormatPrecision the precision.
   * @param aFormatType     the format type
   * @return the number of digits.
   * @throws IllegalArgumentException when an unknown format type is specified.
   */
  public static int precision2NumberOfDigits(TLcdMGRSFormat.FormatPrecision aFormatPrecision, TLcdMGRSFormat.FormatType aFormatType) {
    switch (aFormatType) {
    case MGRS:
      // Relies on FormatPrecision declaring PRECISION_1M first and coarser precisions after, e.g.
      // PRECISION_100M at ordinal 2 gives 3 digits; numberOfDigits2Precision must stay its
      // inverse.
      return 5 - aFormatPrecision.ordinal();

    case UTM_UPS:
      return 7 - aFormatPrecision.ordinal();

    default:
      throw new IllegalArgumentException("Unknown format type " + aFormatType);
    }
  }
}
