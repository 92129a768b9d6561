/*
 * Accumulates token text, inserting a space only where two tokens would otherwise merge. toString
 * returns everything appended so far.
 */
package com.luciad.internal.imaging.ast;

public class TokenWriter {

  /**
   * The actual text.
   */
  private StringBuilder buffer = new StringBuilder();


  public void append(String text) {
    if (buffer.length() == 0) {
      buffer.append(text);
      return;
    }

    // A space goes in only when both neighbouring characters are letters, digits or '_':
    // "unsigned" then "int" gives "unsigned int", but "*" then "p" gives "*p". Once the buffer
    // holds text, text must be non-empty because its first character is read.
    if (isIdentChar(buffer.charAt(buffer.length() - 1))
            && isIdentChar(text.charAt(0))) {
      buffer.append(" ");
    }

    buffer.append(text);
  }

  private boolean isIdentChar(char ch) {
    return Character.isLetter(ch)
        || Character.isDigit(ch) || ch == '_';
  }

  public String toString() {
    return buffer.toString();
  }

}
