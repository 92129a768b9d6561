package com.luciad.internal.view.map.georef;

/**
 * Utility class for handling Georef format strings.
 */
public class TLinGeorefFormatUtil {

  public static char CH15 = 'D';
  public static char CH1 = 'd';
  public static char CHX = 'X';
  public static char CHY = 'Y';

  /**
   * Returns the digit count for a given format string.
   *
   * @param aFormat     The format.
   * @param aHorizontal The first digit is used for longitude. This is a lat/lon format. Set this to true if you want to access the digits for latitude, and to false, if you want to access the digits for longitude.
   * @return the digit count or zero if this format doesn't have a specific digit count for latitude/longitude digits.
   * @throws IllegalArgumentException if the format string is incorrect.
   */
  public static int getDigitCount(String aFormat, boolean aHorizontal) {
    String pattern;
    int digitCount = 0;

    try {
      // Horizontal lines mark latitude, so they read the digit after 'Y'. Vertical lines read the
      // digit after 'X'.
      pattern = aHorizontal ? "" + CHY : "" + CHX;
      if (!aFormat.contains(pattern)) {
        return 0;
      }
      // Only the first occurrence counts. A later duplicate such as in "XY2X" is ignored.
      int index = aFormat.indexOf(pattern);
      // Only one digit is read. A trailing 'X' with nothing after it throws
      // IndexOutOfBoundsException, which is rethrown as IllegalArgumentException.
      String digitCountAsString = aFormat.substring(index + 1, index + 2);
      digitCount = Integer.parseInt(digitCountAsString);
    } catch (NumberFormatException | IndexOutOfBoundsException exception) {
      throw new IllegalArgumentException(exception);
    }

    return digitCount;
  }

  /**
   * Check if a georef format is entirely correct.
   *
   * @param aFormat         The format string.
   * @param aFormattingOnly If set to true, then this method  doesn't throw an IllegalArgumentException if there are (valid) duplicates, e.g. "YXDXD", or "XY2X".
   * @throws IllegalArgumentException if the format string is incorrect.
   */
  public static void checkValidFormat(String aFormat, boolean aFormattingOnly) {
    // A null or empty format is accepted without complaint. Label formatting replaces null with a
    // default format.
    if (aFormat == null) {
      return;
    }
    if (aFormat.equals("")) {
      return;
    }

    boolean hasSomething = false;
    boolean ch15Found = false;
    boolean ch1Found = false;
    boolean chxFound = false;
    boolean chyFound = false;

    for (int i = 0; i < aFormat.length(); i++) {
      char c = aFormat.charAt(i);
      if (c == CH15) {
        if (ch15Found && !aFormattingOnly) {
          throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
        }
        ch15Found = true;
        hasSomething = true;
      } else if (c == CH1) {
        if (ch1Found && !aFormattingOnly) {
          throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
        }
        ch1Found = true;
        hasSomething = true;
      } else if (c == CHX || c == CHY) {
        if (c == CHX) {
          if (chxFound && !aFormattingOnly) {
            throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
          }
          chxFound = true;
        }
        if (c == CHY) {
          if (chyFound && !aFormattingOnly) {
            throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
          }
          chyFound = true;
        }

        // Skips over the digit that must follow X or Y, so that digit is not taken for a stray
        // digit below.
        i++;
        if (i >= aFormat.length()) {
          throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
        }
        char digitCharacter = aFormat.charAt(i);
        if (!Character.isDigit(digitCharacter)) {
          throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
        }
        int digitCount = Integer.parseInt(new String(new char[]{digitCharacter}));
        // isDigit also accepts non-ASCII digits, but parseInt still gives 0 to 9 for them, so this
        // bound rejects 7 to 9.
        if (digitCount < 0 || digitCount > 6) {
          throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
        }
        // "X0Y0" alone still fails the check below, because a zero digit count produces no output.
        if (digitCount > 0) {
          hasSomething = true;
        }
      } else if (Character.isLetter(c) || Character.isDigit(c)) {
        throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
      } else {
        // separator: anything is allowed
      }
    }

    // The format must produce at least one field. A format made only of separators is rejected.
    if (!hasSomething) {
      throw new IllegalArgumentException("Incorrect georef format : " + aFormat);
    }
  }

  /**
   * Reformat a string to a given format.
   *
   * @param aFormat         The format to apply.
   * @param aOriginalString The original Georef string. This has an even length. The first 2 characters should represent the 15 x 15 degree squares,
   *                        the next 2 characters the 1 x 1 degree squares. The rest of the string should consist of an arbitrary number of
   *                        longitude characters followed by an equal number of latitude characters; each character representing a progressively
   *                        smaller area.
   * @return The reformatted georef string.
   * @throws IllegalArgumentException if the format string is incorrect.
   */
  public static String reformatString(String aFormat, String aOriginalString) {
    String[] parts = georefParts(aOriginalString);
    String separatorToAdd = null;

    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < aFormat.length(); i++) {
      char character = aFormat.charAt(i);
      if (character == CH15) {
        // Separators are buffered and written only before a field that produces output. Leading
        // separators are kept, but trailing separators and separators before a skipped X0/Y0 are
        // dropped.
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(parts[0]);
      } else if (character == CH1) {
        if (separatorToAdd != null) {
          builder.append(separatorToAdd);
        }
        separatorToAdd = null;
        builder.append(parts[1]);
      } else if (character == CHX || character == CHY) {
        // This assumes the format has already passed validation. A missing digit here throws
        // IndexOutOfBoundsException.
        i++;

        String digitCountString = aFormat.substring(i, i + 1);
        int digitCount = Integer.parseInt(digitCountString);
        if (digitCount > 0) {
          int index = (character == CHX) ? 2 : 3;
          if (separatorToAdd != null) {
            builder.append(separatorToAdd);
          }
          separatorToAdd = null;
          // The digit count is capped at the digits that are available, so "X6" on a 2-digit part
          // gives 2 characters.
          builder.append(parts[index].substring(0, Math.min(digitCount, parts[index].length())));
        }
      } else {
        if (separatorToAdd == null) {
          separatorToAdd = new String(new char[]{character});
        } else {
          separatorToAdd = separatorToAdd + character;
        }
      }
    }

    return builder.toString();
  }

  /**
   * Splits the string into 15-degree pair, 1-degree pair, longitude part and latitude part. For
   * "ABCD1234", x = 6, giving "AB", "CD", "12", "34".
   */
  public static String[] georefParts(String aString) {
    int l = aString.length();
    // Works correctly only for even lengths of at least 4. Shorter strings throw.
    int x = 2 + (aString.length() / 2);

    return new String[]{
            aString.substring(0, 2),
            aString.substring(2, 4),
            aString.substring(4, x),
            aString.substring(x, l)
    };
  }

}
