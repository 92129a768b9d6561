/*
 * Splits WKT text into words, brackets and commas, scanning a char array from a movable position.
 * Callers loop on nextToken, then read the current token's text with getValue. Round and square
 * brackets are treated alike, and a quoted string yields its inner text as a word.
 */
package com.luciad.internal.format.wkt;

final class WktTokenizer
{
  public static final int END_OF_INPUT = -1;
  public static final int WORD = 0;
  public static final int OPEN_BRACKET = 1;
  public static final int CLOSE_BRACKET = 2;
  public static final int COMMA = 3;

  private final char[] chars;
  private int position;
  private int tokenStart;
  private int tokenLength;
  private int tokenType;

  WktTokenizer(String aInput, int aPosition)
  {
    chars = aInput.toCharArray();
    position = aPosition;
  }

  public int nextToken()
  {
    tokenType = scanToken();
    return tokenType;
  }

  private int scanToken()
  {
    int c;
    do {
      c = read();
    } while (c != -1 && isWhitespace(c));

    if (c == -1) {
      return END_OF_INPUT;
    }

    if (c == '[' || c == '(') {
      tokenStart = position - 1;
      tokenLength = 1;
      return OPEN_BRACKET;
    }

    if (c == ']' || c == ')') {
      tokenStart = position - 1;
      tokenLength = 1;
      return CLOSE_BRACKET;
    }

    // COMMA leaves tokenStart and tokenLength unchanged, so getValue then returns the previous
    // token's text.
    if (c == ',') {
      return COMMA;
    }

    // Example: input "ab" in quotes from 0 sets start 1, ends at position 4, length 4-1-1 = 2.
    if (c == '"') {
      tokenStart = position;
      do {
        c = read();
      } while (c != -1 && c != '"');
      // An unterminated quote is reported as END_OF_INPUT.
      if (c == -1) {
        return END_OF_INPUT;
      }

      tokenLength = position - tokenStart - 1;
      return WORD;
    }

    // Any other first character starts a word, even one the loop below would reject.
    tokenStart = position - 1;
    do {
      c = read();
    } while (c != -1 && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.'));

    // The loop consumed the character that stopped it, hence minus one; at end read does not
    // advance, so one is added back. Example: POINT( gives length 6-0-1 = 5.
    tokenLength = position - tokenStart - 1;
    if (c == -1) {
      tokenLength++;
    }

    // Skip trailing whitespace and push back the first character that follows it
    while (c != -1 && isWhitespace(c)) c = read();
    // Pushing back lets a following bracket or comma come out as its own token.
    if (c != -1) position--;

    return WORD;
  }

  private boolean isWhitespace(int c)
  {
    return c == ' ' || c == '\t' || c == '\r' || c == '\n';
  }

  public String getValue()
  {
    return new String(chars, tokenStart, tokenLength);
  }

  public String getUpperCaseValue() {
    return getValue().toUpperCase();
  }

  private int read()
  {
    // At the end read does not advance, so later calls keep returning -1.
    if (position == chars.length) {
      return -1;
    }
    return chars[position++];
  }

  public int getTokenType()
  {
    return tokenType;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int aPosition)
  {
    position = aPosition;
  }
}
