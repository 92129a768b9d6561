package com.luciad.format.svg;

import java.util.NoSuchElementException;

/**
 * This class splits SVG path data into separate tokens. The tokens are instructions and numbers which can
 * subsequently be used by the SVG parser to create the necessary shapes.
 */
class PathDataTokenizer {

  /**
   * Indicates the end of the input.
   */
  public static final int TYPE_END = -1;
  /**
   * Indicates a number token (a string containing the numeric value).
   */
  public static final int TYPE_NUMBER = 0;
  /**
   * Indicates that the selected token represents a single command (e.g. "M" or "h").
   */
  public static final int TYPE_COMMAND = 1;
  /**
   * Decimal point character, used in decimal numbers.
   */
  private static final char DECIMAL_POINT = '.';
  /**
   * A sign can only start a number token and ends one otherwise, so "10-5" yields "10" and "-5".
   */
  private static final char PLUS_SIGN = '+';
  private static final char MINUS_SIGN = '-';
  /**
   * The separator character resembling a space. Synonymous with comma.
   */
  private static final char SPACE = ' ';
  /**
   * The separator character resembling a comma. Synonymous with space.
   */
  private static final char COMMA = ',';
  /**
   * Tabs and line breaks separate tokens just like space and comma.
   */
  private static final char TAB = '\t';
  private static final char CARRIAGE_RETURN = '\r';
  private static final char LINE_FEED = '\n';
  /**
   * Current tokens.
   */
  private String currentToken;
  /**
   * Type of the current token.
   */
  private int currentType;
  /**
   * Type of the previous token, allows to check command chaining. Initially, there is no previous token, and this is TYPE_END.
   */
  private int previousType;

  /**
   * Input text. All tokens are in here.
   */
  private String input;
  /**
   * Next index to read.
   */
  private int index = 0;

  /**
   * Creates a new tokenizer for the given path data.
   *
   * @param aInput a sequence of tokens
   */
  public PathDataTokenizer(String aInput) {
    input = aInput;
    index = 0;
    previousType = TYPE_END;
    // One token is read ahead, so hasNext only has to test currentToken.
    scanToken();
  }

  /**
   * Returns true if there is another token available.
   */
  public boolean hasNext() {
    return currentToken != null;
  }

  /**
   * Returns the next token, and moves on to the next token.
   *
   * @throws NoSuchElementException if no next element is available.
   */
  public String nextToken() {
    if (currentToken == null) {
      throw new NoSuchElementException();
    }
    String oldToken = currentToken;
    // This is set before scanning, so after this call getPreviousType gives the type of the token
    // just returned.
    previousType = currentType;
    scanToken();
    return oldToken;
  }

  /**
   * @return the type of the previous token
   */
  public int getPreviousType() {
    return previousType;
  }

  /**
   * Advances the current token to the next token in the input.
   */
  private void scanToken() {
    int position = index;
    // count leading spaces
    while (position < input.length()) {
      char next = input.charAt(position);
      if (!isSeparator(next)) {
        break;
      }
      position++;
    }
    // Only separators are left. A null token makes hasNext false.
    if (position == input.length()) {
      currentToken = null;
      currentType = TYPE_END;
      this.index = position;
      // no more input = no next token.
      return;
    }
    // switch on next character
    char firstChar = input.charAt(position);
    // Digits and points may repeat in any order, so "1.2.3" is one token and a lone "-" is a
    // number token. An exponent letter ends the number: "1e5" gives "1", "e", "5".
    if (isNumberChar(firstChar) || isSignChar(firstChar)) {
      // read a number. signs are included in the number token.
      int end = position + 1;
      while ((end < input.length()) && (isNumberChar(input.charAt(end)))) {
        end++;
      }
      currentToken = input.substring(position, end);
      currentType = TYPE_NUMBER;
      // start next search at the end of the string.
      index = end;
    } else {
      // all non-numbers and all non-separators are commands
      currentToken = String.valueOf(firstChar);
      currentType = TYPE_COMMAND;
      index = position + 1;
    }
  }

  private boolean isNumberChar(char value) {
    return (Character.isDigit(value)) || (value == DECIMAL_POINT);
  }

  private boolean isSignChar(char value) {
    return ((value == PLUS_SIGN) || (value == MINUS_SIGN));
  }

  private boolean isSeparator(char value) {
    return ((value == SPACE) || (value == COMMA) || (value == TAB) || (value == CARRIAGE_RETURN) || (value == LINE_FEED));
  }
}
