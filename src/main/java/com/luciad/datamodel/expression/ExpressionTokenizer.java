/*
 * Splits expression text into tokens on demand. peekType classifies the character at the cursor
 * without consuming it, and nextToken consumes a token and records where it began so getValue can
 * return its text. A punctuation token takes the whitespace after it along with it. A name runs up
 * to the next delimiter.
 */
package com.luciad.datamodel.expression;

import java.util.Iterator;

class ExpressionTokenizer implements Iterator {
  private String text;
  /**
   * fIndex marks the start of the last consumed token and position the next unread character;
   * getValue spans the two.
   */
  private int fIndex;
  private int position;

  public ExpressionTokenizer(String aText) {
    text = aText;
    fIndex = 0;
    // Leading whitespace is skipped so the first peek sees a real character.
    skipWhitespace();
  }

  public String getValue() {
    return text.substring(fIndex, position);
  }

  public boolean hasNext() {
    return position < text.length();
  }

  private void skipWhitespace() {
    while (position < text.length() && Character.isSpaceChar(text.charAt(position))) {
      position++;
    }
  }

  /**
   * Requires hasNext; any character not listed, digits included, starts a name.
   */
  public TokenType peekType() {
    char c = text.charAt(position);
    switch (c) {
      case '.':
        return TokenType.DOT;
      case ',':
        return TokenType.COMMA;
      case '(':
        return TokenType.OPEN_BRACKET;
      case ')':
        return TokenType.CLOSE_BRACKET;
      case '[':
        return TokenType.OPEN_SQUARE_BRACKET;
      case ']':
        return TokenType.CLOSE_SQUARE_BRACKET;
      case '\'':
        return TokenType.LITERAL;
      default:
        return TokenType.NAME;
    }
  }

  public TokenType nextToken() {
    fIndex = position;
    TokenType result = peekType();
    position++;
    if (result == TokenType.NAME) {
      // Whitespace is not a delimiter, so "a b" is read as the single name "a b".
      while (position < text.length() && !isDelimiter(text.charAt(position))) {
        position++;
      }
    } else {
      // The skipped whitespace stays between fIndex and position, so it is part of this token's
      // getValue.
      skipWhitespace();
    }
    return result;
  }

  private boolean isDelimiter(char aChar) {
    switch (aChar) {
      case '.':
      case ',':
      case '(':
      case ')':
      case '[':
      case ']':
      case '\'':
        return true;
    }

    return false;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public String getText() {
    return text;
  }

  public Object next() {
    return nextToken();
  }
}
