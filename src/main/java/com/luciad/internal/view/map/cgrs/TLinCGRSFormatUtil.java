/*
 * Validates CGRS label format strings made of X, Y, K and Q letters, the same letters
 * TLinCGRSGridLabelUtil uses for its default patterns.
 */
package com.luciad.internal.view.map.cgrs;

public class TLinCGRSFormatUtil {

  public static final char CELL_X = 'X';
  public static final char CELL_Y = 'Y';
  public static final char QUADRANT = 'Q';
  public static final char KEYPAD = 'K';

  /**
   * Null and empty formats pass. An X or Y may be followed by one digit from 0 to 6, which is
   * consumed along with it, and other characters are ignored, but at least one of the four letters
   * must appear. For example, Y2X passes, Y7 throws for its digit count and AB throws as
   * unrecognized.
   */
  public static void checkValidFormat(String aFormat) {
    if (aFormat == null) {
      return;
    }
    if (aFormat.equals("")) {
      return;
    }
    boolean hasSomething = false;
    for (int i = 0; i < aFormat.length(); i++) {
      char character = aFormat.charAt(i);
      if (character == KEYPAD) {
        hasSomething = true;
      } else if (character == QUADRANT) {
        hasSomething = true;
      } else if (character == CELL_X || character == CELL_Y) {
        if (character == CELL_X) {
          hasSomething = true;
        }
        if (character == CELL_Y) {
          hasSomething = true;
        }
        if (i + 1 < aFormat.length()) {
          char digitCharacter = aFormat.charAt(i + 1);
          if (Character.isDigit(digitCharacter)) {
            int digitCount = Integer.parseInt(String.valueOf(digitCharacter));
            if (digitCount < 0 || digitCount > 6) {
              throw new IllegalArgumentException("Incorrect digit count: " + aFormat);
            }
            i++;
          }
        }
      }
    }
    if (!hasSomething) {
      throw new IllegalArgumentException("Unrecognized CGRS format: " + aFormat);
    }
  }
}
