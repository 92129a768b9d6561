package com.luciad.internal.format.sqlite.sql;

/**
 * A basic Sql tokenizer.
 * Whitespace between tokens is skipped.
 * Tokens are:
 * - numbers, words, all joined characters
 * - quoted text containing anything
 * - non-word characters
 **/
class SqlTokenizer {

  private char[] chars;
  private int fOffset;

  SqlTokenizer(String aString) {
    chars = aString.toCharArray();
    fOffset = 0;
  }

  /**
   * Returns the next token, or null once only whitespace remains. Example: "SELECT a.b" yields
   * "SELECT", "a", ".", "b", then null.
   */
  public String nextToken() {
    if (isAtEnd()) {
      return null;
    }
    else {
      skipWhitespace();
      if (isAtEnd()) {
        return null;
      }
      else {
        int pos = fOffset;
        char startChar = chars[fOffset];
        // A quoted token keeps both quotes and ends at the next occurrence of the same quote
        // character. There is no escape handling.
        if ((startChar == '"') || (startChar == '\'')) {
          // Quoted text with no closing quote makes this method throw an IllegalArgumentException.
          int lEnd = indexOfChar(startChar, fOffset+1);
          if (lEnd != -1) {
            fOffset = lEnd+1;
            return new String(chars, pos, lEnd-pos+1);
          }
          else {
            //unterminated quoted text
            throw new IllegalArgumentException();
          }
        }
        else {
          // Any other non-word character, such as punctuation or a non-ASCII letter, becomes a
          // one-character token.
          if (!isWordChar(startChar)) {
            fOffset++;
            return Character.toString(startChar);
          }
          else {
            int lEnd = findWordEnd(fOffset);
            if (pos == lEnd) {
              fOffset = lEnd+1;
              return new String(chars, pos, 1);
            }
            else if (lEnd != -1) {
              fOffset = lEnd;
              return new String(chars, pos, lEnd - pos);
            }
            else {
              // findWordEnd returned -1, so the word runs to the end of the input and the rest is
              // consumed.
              fOffset = chars.length;
              return new String(chars, pos, chars.length - pos);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the index of the first non-word character at or after pos, or -1 when the word reaches
   * the end of the input.
   */
  private int findWordEnd(int pos) {
    //look forward for a whitespace character or a punctuation character
    int p = pos;
    while ((!this.isPastEnd(p))
        && (isWordChar(this.chars[p]))) {
      p++;
    }
    //We are now at the end of the token
    //If the word runs up to the end of the input, there is no word-end
    if (p == chars.length) {
      return -1;
    }
    else {
      return p;
    }
  }

  /**
   * Only ASCII letters, ASCII digits and underscore count as word characters.
   */
  private boolean isWordChar(char c) {
    if ((c>='a') && (c<='z')) {
      return true;
    }
    if ((c>='A') && (c<='Z')) {
      return true;
    }
    if ((c>='0') && (c<='9')) {
      return true;
    }
    if (c=='_') {
      return true;
    }
    return false;
  }

  /**
   * Returns the index of the first c at or after pos, or -1 if c does not occur.
   */
  private int indexOfChar(char c, int pos) {
    int p = pos;
    while ((!this.isPastEnd(p))
        && (this.chars[p]) != c) {
      p++;
    }
    if (p == chars.length) {
      return -1;
    }
    else {
      return p;
    }
  }

  private boolean isPastEnd(int pPos) {
    return pPos >= this.chars.length;
  }

  private boolean isAtEnd() {
    return fOffset >= this.chars.length;
  }

  private void skipWhitespace() {
    while ((fOffset < chars.length) && (Character.isWhitespace(peekChar()))) {
      fOffset++;
    }
  }

  private char nextChar() {
    return chars[fOffset++];
  }

  private char peekChar() {
    return chars[fOffset];
  }
}
