package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;

/**
 * <p>
 * Utility class for working with Georef text expressions.
 * </p>
 * <p>
 * In an expression, {@code D} stands for the 15 degree part of a georef code and {@code d} for the 1 degree part.
 * {@code X} and {@code Y}, each followed by a digit, stand for the number of leading characters to show of the
 * X and Y minute parts. Other characters, which may not be letters or digits, are kept as separators.
 * </p>
 */
public class GeorefText {
  // placeholder characters used in georef text expressions
  public static char FIRST_DEGREE_CHAR = 'D', SECOND_DEGREE_CHAR = 'd';
  public static char FIRST_MINUTE_CHAR = 'X', SECOND_MINUTE_CHAR = 'Y';

  /**
   * Reads a georef expression to determine which level needs to be displayed.
   *
   * This method will check whether the given {@code axis} is part of this georef expression.
   * If not, a level of zero will be returned.
   * If it is, it will determine how many subdivisions to display.
   *
   * @param format the georef expression
   * @param axis   the axis (X or Y) to check
   * @return the digit following the character of the requested {@code axis}, or 0 if that character is absent.
   */
  public static int readDigit(String format, Axis axis) {
    try {
      // A null format is not caught and fails with a NullPointerException.
      String startChar = axis == Axis.Y ? SECOND_MINUTE_CHAR + "" : FIRST_MINUTE_CHAR + "";
      if ( !format.contains(startChar) ) {
        return 0;
      }
      // Only the first occurrence of the placeholder counts.
      int bordIdx = format.indexOf(startChar);
      // Only the one character after the placeholder is read, so "X3Y2" gives 3 for X and 2 for Y,
      // and "X12" gives 1. A placeholder at the end or followed by a non-digit ends up as an
      // IllegalArgumentException.
      return Integer.parseInt(format.substring(bordIdx + 1, bordIdx + 2));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(e);
    } catch (IndexOutOfBoundsException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Validates the given georef text expression.
   *
   * @param text the georef expression; {@code null} or empty expressions are accepted
   * @param allowDuplicates an indication whether duplicates are allowed. If this parameter is set to {@code false},
   *                        each placeholder character may appear only once.
   */
  public static void validate(String text, boolean allowDuplicates) {
    if (text == null) {
      return;
    }
    if (text.equals( "" )) {
      return;
    }

    // The expression must show something: "X0Y0" is rejected, while any degree placeholder or a
    // minute digit above zero is enough.
    boolean hasMinute = false;
    boolean hasFirstDegree = false, hasSecondDegree = false, hasFirstCompassMinute = false, hasSecondCompassMinute = false;

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == FIRST_DEGREE_CHAR) {
        if ( hasFirstDegree && !allowDuplicates ) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
        hasFirstDegree = true;
        hasMinute = true;
      }
      else if (c == SECOND_DEGREE_CHAR) {
        if ( hasSecondDegree && !allowDuplicates ) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
        hasSecondDegree = true;
        hasMinute = true;
      }
      else if (c == FIRST_MINUTE_CHAR || c == SECOND_MINUTE_CHAR) {
        if ( c == FIRST_MINUTE_CHAR) {
          if (hasFirstCompassMinute && !allowDuplicates) {
            throw new IllegalArgumentException("Incorrect georef format : " + text);
          }
          hasFirstCompassMinute =true;
        }
        if ( c == SECOND_MINUTE_CHAR) {
          if (hasSecondCompassMinute && !allowDuplicates) {
            throw new IllegalArgumentException("Incorrect georef format : " + text);
          }
          hasSecondCompassMinute =true;
        }
        // The digit is consumed together with its placeholder, so the separator check below never
        // sees it.
        i++;
        if (i >= text.length()) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
        char digit = text.charAt(i);
        if (!Character.isDigit(digit)) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
        int digitValue = Integer.parseInt(String.valueOf(digit));
        // The upper bound of 6 matches the six digits that GeorefLabels.resolveCoordinate pads
        // coordinates to.
        if (digitValue < 0 || digitValue > 6) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
        if (digitValue > 0) {
          hasMinute = true;
        }
      }
      else {
        // Letters and digits that are not placeholders are rejected; anything else, such as spaces
        // or dashes, passes as a separator.
        if (Character.isLetter(c) || Character.isDigit(c)) {
          throw new IllegalArgumentException("Incorrect georef format : " + text);
        }
      }
    }
    if (!hasMinute) {
      throw new IllegalArgumentException("Incorrect georef format : " + text);
    }
  }

  /**
   * Expand the georef text guide.
   *
   * @param guide the georef text expression that determines which parts of the text are shown.
   * @param text the georef code that needs to be expanded.
   * @return a fully extended text
   */
  public static String expand(String guide, String text) {
    // Separators are buffered in prev and written only before a part that is actually shown.
    // Trailing separators, and those before an X0 or Y0, are dropped. With text "ABCD1234", the
    // guide "D-d X1" gives "AB-CD 1".
    String[] parts = splitParts(text);
    String prev = null;
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < guide.length(); i++) {
      char rune = guide.charAt(i);
      if (rune == FIRST_DEGREE_CHAR) {
        if (prev != null) {
          result.append(prev);
        }
        prev = null;
        result.append(parts[0]);
      }
      else if (rune == SECOND_DEGREE_CHAR) {
        if (prev != null) {
          result.append(prev);
        }
        prev = null;
        result.append(parts[1]);
      }
      else if (rune == FIRST_MINUTE_CHAR || rune == SECOND_MINUTE_CHAR) {
        // The guide is not validated here. A placeholder at the end throws
        // StringIndexOutOfBoundsException, and a non-digit after it throws NumberFormatException.
        i++;
        int no = Integer.parseInt(guide.substring(i, i + 1));
        if (no > 0) {
          int partIdx = rune == FIRST_MINUTE_CHAR ? 2 : 3;
          if (prev != null) {
            result.append(prev);
          }
          prev = null;
          // Shows at most as many characters as the part holds.
          result.append(parts[partIdx], 0, Math.min(no, parts[partIdx].length()));
        }
      }
      else {
        if (prev == null) {
          prev = String.valueOf(rune);
        }
        else {
          prev += rune;
        }
      }
    }
    return result.toString();
  }

  /**
   * Splits into the 15-degree part (chars 0-1), the 1-degree part (chars 2-3) and two minute parts
   * sharing the rest. "ABCD1234" gives "AB", "CD", "12", "34". With an odd rest the Y part gets
   * the extra character. Text shorter than 4 characters throws.
   */
  public static String[] splitParts(String text) {
    int len = text.length();
    int idx = 2 + text.length() / 2;
    return new String[]{text.substring(0, 2), text.substring(2, 4),
                        text.substring(4, idx), text.substring(idx, len)
    };
  }
}
