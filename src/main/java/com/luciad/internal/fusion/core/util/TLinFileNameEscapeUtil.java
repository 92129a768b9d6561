/*
 * Turns arbitrary text into file-name-safe text and back. Each char inside ESCAPE_RANGES is copied
 * unchanged. A char outside them that falls in UPPER_CASE_RANGES gets an underscore prefix, and
 * any other char becomes '%' followed by four lower-case hex digits. Unescaping reverses both
 * forms with one regex, and the round trip stays unambiguous because '%' (0x25) and '_' (0x5f) are
 * themselves escaped.
 */
package com.luciad.internal.fusion.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to escape special characters in a string that should represent a valid file name.
 */
public final class TLinFileNameEscapeUtil {

  private TLinFileNameEscapeUtil() {
  }

  /**
   * Characters inside these inclusive ranges pass through unchanged; every gap is escaped, e.g.
   * 0x41-0x5a between 0x40 and 0x5b, and all chars above 0x8c99.
   */
  private static final CharRange[] ESCAPE_RANGES = new CharRange[]{
                                                                          new CharRange(0x0000, 0x0000),
                                                                          new CharRange(0x0020, 0x0021),
                                                                          new CharRange(0x0023, 0x0024),
                                                                          new CharRange(0x0026, 0x0029),
                                                                          new CharRange(0x002b, 0x002e),
                                                                          new CharRange(0x0030, 0x0039),
                                                                          new CharRange(0x003b, 0x003b),
                                                                          new CharRange(0x003d, 0x003d),
                                                                          new CharRange(0x0040, 0x0040),
                                                                          new CharRange(0x005b, 0x005b),
                                                                          new CharRange(0x005d, 0x005e),
                                                                          new CharRange(0x0060, 0x007b),
                                                                          new CharRange(0x007d, 0x00df),
                                                                          new CharRange(0x00f7, 0x00f7),
                                                                          new CharRange(0x00ff, 0x0100),
                                                                          new CharRange(0x0587, 0x1e00),
                                                                          new CharRange(0x1ffd, 0x216f),
                                                                          new CharRange(0x2180, 0x24cf),
                                                                          new CharRange(0x24ea, 0x8c99)
  };

  /**
   * Of the escaped chars, these get an underscore prefix, e.g. 'B' becomes "_B" and '_' becomes
   * "__".
   */
  private static final CharRange[] UPPER_CASE_RANGES = new CharRange[]{
                                                                              new CharRange(0x0041, 0x005a),
                                                                              new CharRange(0x005f, 0x005f)
  };

  /**
   * The first alternative matches '%' plus four hex digits in either case; the second matches '_'
   * before an upper-case letter or '_'. Any other underscore is left as is.
   */
  private static final Pattern UNESCAPE_PATTERN = Pattern.compile("(%[0-9a-fA-F]{4})|_[A-Z_]");

  /**
   * Escapes the provided unescaped file name, where all characters, not amongst the defined {@link #ESCAPE_RANGES}
   * are escaped.<br></br>
   * Uppercase chars and underscores are escaped by a leading underscore; other chars are escaped using a 4 char hex
   * code.
   *
   * @param aUnescaped the unescaped file name
   * @return the escaped file name.
   */
  public static String escapeFileName(String aUnescaped) {
    // E.g. "Ab/" becomes "_Ab%002f": 'A' takes the underscore form, 'b' (0x62) lies in 0x60-0x7b,
    // and '/' (0x2f) falls between 0x2e and 0x30.
    return escapeChars(aUnescaped, ESCAPE_RANGES);
  }

  /**
   * Unescapes the provided escaped file name. It is the opposite of {@link #escapeFileName(String)}
   *
   * @param aEscaped the escaped file name
   * @return the unescaped file name.
   * @see #escapeFileName(String)
   */
  public static String unescapeFileName(String aEscaped) {
    // E.g. "_Ab%002f" becomes "Ab/" again.
    return applyPattern(aEscaped, UNESCAPE_PATTERN);
  }

  private static String applyPattern(String aText, Pattern aPattern) {
    Matcher matcher = aPattern.matcher(aText);
    StringBuffer ongoingReplacement = new StringBuffer(aText.length());
    while (matcher.find()) {
      String match = matcher.group();
      char firstChar = match.charAt(0);
      if (firstChar == '%') {
        // Four hex digits give at most 0xffff, so the value always fits a char.
        char c = (char) Integer.valueOf(match.substring(1), 16).intValue();
        String replacement = "" + c;
        // Quoting is needed because appendReplacement treats '$' and '\' in a replacement as
        // special.
        matcher.appendReplacement(ongoingReplacement, Matcher.quoteReplacement(replacement));
      } else {
        // Drops the underscore and keeps the char that follows it.
        matcher.appendReplacement(ongoingReplacement, Matcher.quoteReplacement(match.substring(1)));
      }
    }
    // Copies the text after the last match.
    matcher.appendTail(ongoingReplacement);
    String newString = ongoingReplacement.toString();
    return newString;
  }


  private static String escapeChars(String aText, CharRange[] aRanges) {
    StringBuilder strBuilder = new StringBuilder();
    char[] chars = aText.toCharArray();
    for (char aChar : chars) {
      if (inAnyRange(aChar, aRanges)) {
        strBuilder.append(aChar);
      } else {
        strBuilder.append(escapeChar(aChar));
      }
    }
    return strBuilder.toString();
  }

  private static String escapeChar(char aChar) {
    if (inAnyRange(aChar, UPPER_CASE_RANGES)) {
      return "_" + aChar;
    } else {
      // Hex digits are copied right-aligned into the template, so leading zeros remain: 0x2f gives
      // "2f", offset 3, "%002f". A char has at most four hex digits, so the '%' is never
      // overwritten.
      char[] chars = "%0000".toCharArray();
      int value = aChar;
      String str = Integer.toString(value, 16);
      int offset = chars.length - str.length();
      System.arraycopy(str.toCharArray(), 0, chars, offset, str.length());
      return new String(chars);
    }
  }

  /**
   * A linear scan; the ranges may be given in any order.
   */
  private static boolean inAnyRange(int aValue, CharRange[] aRanges) {
    for (CharRange range : aRanges) {
      if (range.contains(aValue)) {
        return true;
      }
    }
    return false;
  }

  private static class CharRange {
    private final int start;
    private final int end;

    public CharRange(int aStart, int aEnd) {
      start = aStart;
      end = aEnd;
    }

    public boolean contains(int aValue) {
      // Both bounds are inclusive.
      return (start <= aValue && aValue <= end);
    }
  }
}
