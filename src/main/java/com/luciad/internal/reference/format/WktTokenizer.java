package com.luciad.internal.reference.format;

import java.text.ParsePosition;

class WktTokenizer {

  /**
   * The end of the input has been reached.
   */
  public static final int TOKEN_END = -1;

  /**
   * The token is a value.
   */
  public static final int TOKEN_VALUE = 0;

  /**
   * The token is gotten '[' or '('.
   */
  public static final int TOKEN_OPEN = 1;

  /**
   * The token is gotten ']' or ')'.
   */
  public static final int TOKEN_CLOSE = 2;

  /**
   * The token is gotten ','.
   */
  public static final int TOKEN_SEPARATOR = 3;

  private final char[] chars;
  /**
   * Shared with the caller and advanced by every read, so it always marks the next unread
   * character.
   */
  private final ParsePosition position;

  private int tokenStart;
  private int tokenLength;

  WktTokenizer(String text, ParsePosition position) {
    this.chars = text.toCharArray();
    this.position = position;
  }

  /**
   * Reads the next token. This method skips spaces and tabs first. After method return,
   * {@link #getTokenStart} or {@link #getValue} can be used.
   *
   * @return The token type, as one of the {@link #TOKEN_END}, {@link #TOKEN_VALUE}, {@link #TOKEN_OPEN},
   * {@link #TOKEN_CLOSE} or {@link #TOKEN_SEPARATOR} constants.
   */
  public int nextToken() {
    // Skip whitespaces
    int c;
    // Only spaces and tabs are skipped; a line break starts a value token.
    do {
      c = readChar();
    } while (c != -1 && isBlank(c));

    if (c == -1) {
      return TOKEN_END;
    }

    // A close bracket is one character, and tokenStart points at it for error offsets.
    if (c == ']' || c == ')') {
      // Closing token
      tokenStart = position.getIndex() - 1;
      tokenLength = 1;

      return TOKEN_CLOSE;
    }

    // tokenStart and tokenLength are left unchanged, so getValue still returns the previous token.
    if (c == ',') {
      // Separator
      return TOKEN_SEPARATOR;
    }

    if (c == '\'' || c == '"') {
      // Quoted string
      char quoteChar = (char) c;
      // The value starts after the opening quote and ends at the next quote of the same kind. A
      // single-quoted string may therefore contain double quotes, and the reverse.
      tokenStart = position.getIndex();

      c = readChar();

      int previousChar = -1;

      while (c != -1 && (c != quoteChar || previousChar == quoteChar)) {
        previousChar = c;
        c = readChar();
      }

      // An unterminated quote reads to the end of the text and is reported as end of input.
      if (c == -1) {
        return TOKEN_END;
      } else {
        // Excludes the closing quote. For 'abc' at offset 0, tokenStart is 1 and the index after
        // the closing quote is 5, giving 5 - 1 - 1 = 3.
        tokenLength = position.getIndex() - tokenStart - 1;
        return TOKEN_VALUE;
      }
    }

    // Value
    tokenStart = position.getIndex() - 1;
    // The first character belongs to the value whatever it is. Letters, digits, '-', '_', '+' and
    // '.' then extend it.
    do {
      c = readChar();
    } while (c != -1 &&
             ((c >= 'a' && c <= 'z') ||
              (c >= 'A' && c <= 'Z') ||
              (c >= '0' && c <= '9') ||
              c == '-' || c == '_' ||
              c == '+' ||
              c == '.'));

    // For "ab[" at offset 0 the loop stops after reading '[' at index 3. That gives 3 - 0 = 3,
    // minus the extra character, so 2.
    tokenLength = position.getIndex() - tokenStart;

    if (c != -1) {
      // We read one character too much; roll back
      tokenLength--;
    }

    // Skip whitespaces
    while (c != -1 && isBlank(c)) {
      c = readChar();
    }

    // A bracket after the name, possibly past blanks, is consumed and turns the value into an
    // object name.
    if (c == '[' || c == '(') {
      // The value names a compound object
      return TOKEN_OPEN;
    } else if (c == '\'' || c == '"' || c == -1) {
      // Don't roll back quotes and EOF
    } else {
      // roll back
      position.setIndex(position.getIndex() - 1);
    }

    return TOKEN_VALUE;
  }

  private static boolean isBlank(int c) {
    return c == ' ' || c == '\t';
  }

  /**
   * Returns the start offset of the last read token. This is useful for reporting errors. This is only valid after a
   * call to {@link #nextToken}.
   *
   * @return The start offset of the last read token.
   */
  public int getTokenStart() {
    return tokenStart;
  }

  /**
   * Returns the value of the last read token. This is only valid after a call to {@link #nextToken}.
   *
   * @return The value of the last read token.
   */
  public String getValue() {
    // trim() also drops leading and trailing blanks inside quoted values.
    return new String(chars, tokenStart, tokenLength).trim();
  }

  /**
   * Returns -1 at the end of the text without advancing.
   */
  private int readChar() {
    if (position.getIndex() == chars.length) {
      return -1;
    }

    int result = position.getIndex();
    position.setIndex(result + 1);
    return chars[result];
  }
}
