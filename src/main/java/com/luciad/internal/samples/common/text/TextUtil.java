/*
 * Advances a ParsePosition past spaces, tabs, line breaks and form feeds, so a parser can resume
 * at the next token.
 */
package com.luciad.internal.samples.common.text;

import java.text.ParsePosition;

public final class TextUtil {

  private static boolean isWhitespace(char aChar) {
    return aChar == ' ' || aChar == '\t' || aChar == '\n' || aChar == '\r' || aChar == '\f';
  }

  /**
   * Stops at the first other character or at the string end; an index already at or past the end
   * is left unchanged.
   */
  public static void skipWhitespace(String aToParse, ParsePosition aParsePosition) {
    int parse_index = aParsePosition.getIndex();
    while (parse_index < aToParse.length() && isWhitespace(aToParse.charAt(parse_index))) {
      parse_index++;
    }
    aParsePosition.setIndex(parse_index);
  }

}
