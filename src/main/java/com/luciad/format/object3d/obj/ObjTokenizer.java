/*
 * Splits an OBJ record into tokens at runs of space, tab, newline or carriage return, keeping the
 * unread tail in one string; setRemaining must come before nextToken or getRemaining.
 */
package com.luciad.format.object3d.obj;

/**
 * String tokenizer to tokenize obj file records into tokens.
 */
class ObjTokenizer {
  private String remaining;

  public void setRemaining(String aString) {
    remaining = aString;
  }

  private boolean isWhitespace(char aChar) {
    if (aChar == ' ')
      return true;
    if (aChar == '\t')
      return true;
    if (aChar == '\n')
      return true;
    if (aChar == '\r')
      return true;

    return false;
  }

  /**
   * Takes text up to the first whitespace, then drops that whitespace too; "v 1.0  2.0" yields "v"
   * and leaves "1.0  2.0". Leading whitespace or an empty string yields an empty token.
   */
  public String nextToken() {
    int i = 0;
    while (i < remaining.length() && !isWhitespace(remaining.charAt(i)))
      i++;
    String token = remaining.substring(0, i);
    while (i < remaining.length() && isWhitespace(remaining.charAt(i)))
      i++;
    remaining = remaining.substring(i);
    return token;
  }

  public String getRemaining() {
    return remaining;
  }
}
