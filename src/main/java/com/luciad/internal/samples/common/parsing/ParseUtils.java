package com.luciad.internal.samples.common.parsing;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A utility class with static methods for working with Strings during parsing.
 */
public final class ParseUtils {

  private ParseUtils() {
  }

  /**
   * Tells whether the character <code>c</code> is a whitespace.
   *
   * @return <b>true</b> if <code>c</code> is a whitespace.
   */
  private static boolean isWhitespace(char c) {
    // Only these five ASCII characters count; other Unicode spaces stop the skip.
    return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
  }

  /**
   * Skips whitespace characters in <code>str</code>, starting at position <code>pos.getIndex()</code>.
   * The method returns when it encounters a non-whitespace character or reaches the end of the string.
   */
  public static void skipWhitespace(String str, ParsePosition pos) {
    int lIndex = pos.getIndex();
    // Stops at the string end, so an index at or past the length is left as it is.
    while (lIndex < str.length() && isWhitespace(str.charAt(lIndex))) {
      lIndex++;
    }
    pos.setIndex(lIndex);
  }

  /**
   * See {@link #consumeLiteral(String, java.text.ParsePosition, String, boolean)}
   */
  public static boolean consumeLiteral(String s, ParsePosition pos, String lit) {
    return consumeLiteral(s, pos, lit, false);
  }

  /**
   * Consume the given literal string in <code>s</code> starting at position <code>pos.getIndex()</code>.
   * Parsing starts by skipping whitespace using the method {@link #skipWhitespace(String, java.text.ParsePosition)}.
   * The method returns <b>true</b> when the <code>lit</code> parameter was consumed and <b>false</b> otherwise.
   * The <code>pos</code> argument is updated accordingly. That is, when it cannot be consumed, its index is reset
   * to the index it had before calling this method. When it can be consumed, its index will point just past
   * the consumed literal.
   * <p/>
   * Trailing and leading whitespace on <code>lit</code> will be ignored.
   *
   * @param ignoreCase Whether the comparison should take into account that upper-case and lower-case
   * characters are equivalent.
   */
  public static boolean consumeLiteral(String s, ParsePosition pos, String lit, boolean ignoreCase) {
    // Saved before skipping whitespace, so a failed match also gives back the skipped whitespace.
    int lSavedIndex = pos.getIndex();

    skipWhitespace(s, pos);

    // Trimming means a literal of only whitespace becomes empty and always matches, moving the
    // index past any leading whitespace.
    String lTrimmedLiteral = lit.trim();
    // regionMatches returns false when the literal would run past the end of s, so short input
    // fails and does not throw.
    if (s.regionMatches(ignoreCase, pos.getIndex(), lTrimmedLiteral, 0, lTrimmedLiteral.length())) {
      pos.setIndex(pos.getIndex() + lTrimmedLiteral.length());
      return true;
    } else {
      pos.setIndex(lSavedIndex);
      return false;
    }
  }

  /**
   * Parses a number from a string, starting at the position of <code>pos.getIndex()</code>.
   *
   * @return The parsed number, if any number could be parsed.
   * @throws java.text.ParseException If no number could be parsed, an exception is thrown.
   */
  public static Number parseNumber(String source, NumberFormat format, ParsePosition pos) throws ParseException {
    // Whitespace is skipped before the NumberFormat sees the text; it is not restored on failure.
    skipWhitespace(source, pos);
    Number lNumber = format.parse(source, pos);

    if (lNumber != null) {
      return lNumber;
    } else {
      // The ParseException offset is the index where parsing stopped, not an error index from the
      // format.
      throw new ParseException("Parsing failed at index[" + pos.getIndex() + "] in string [" + source + "]",
                               pos.getIndex());
    }
  }
}
