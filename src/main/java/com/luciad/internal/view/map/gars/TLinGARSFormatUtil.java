/*
 * Checks a GARS label format string. Null and empty strings pass; otherwise at least one of the
 * letters X, Y, Q or K must appear.
 */
package com.luciad.internal.view.map.gars;

/**
 * Utility to validate GARS format strings.
 */
public class TLinGARSFormatUtil {

  public static final char CELL_X = 'X';
  public static final char CELL_Y = 'Y';
  public static final char QUADRANT = 'Q';
  public static final char KEYPAD = 'K';

  public static void checkValidFormat(String aFormat) {
    if (aFormat == null) {
      return;
    }
    if (aFormat.equals("")) {
      return; // Empty string is accepted
    }

    boolean hasSomething = false;

    // Other characters are skipped without error.
    for (int i = 0; i < aFormat.length(); i++) {
      char c = aFormat.charAt(i);
      if (c == TLinGARSFormatUtil.KEYPAD) {
        hasSomething = true;
      } else if (c == TLinGARSFormatUtil.QUADRANT) {
        hasSomething = true;
      } else if ((c == TLinGARSFormatUtil.CELL_X || c == TLinGARSFormatUtil.CELL_Y)) {
        if (c == TLinGARSFormatUtil.CELL_X) {
          hasSomething = true;
        }
        if (c == TLinGARSFormatUtil.CELL_Y) {
          hasSomething = true;
        }
        // A digit right after X or Y is taken as that letter's digit count and consumed; only 0 to
        // 6 pass, so 'X2Y2Q' is accepted while 'X7' throws.
        if (i + 1 < aFormat.length()) {
          char digitCharacter = aFormat.charAt(i + 1);
          if (Character.isDigit(digitCharacter)) {
            int digitCount = Integer.parseInt(String.valueOf(digitCharacter));
            if (digitCount < 0 || digitCount > 6) {
              throw new IllegalArgumentException("Incorrect digit count: " + aFormat);
            }
            ++i;
          }
        }
      }
    }

    // For example, 'ab' contains none of the four letters and fails here.
    if (!hasSomething) {
      throw new IllegalArgumentException("Unrecognized GARS format: " + aFormat);
    }
  }
}
