/*
 * Accumulates a type's text piece by piece and inserts one space only where two word tokens would
 * otherwise merge. For example, "unsigned" then "int" gives "unsigned int", but "int" then "*"
 * gives "int*".
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishTypeBuilder {

  private StringBuilder buffer = new StringBuilder();

  public void append(String aString) {
    if (buffer.length() == 0) {
      buffer.append(aString);
      return;
    }

    char lastChar = buffer.charAt(buffer.length()-1);
    if (isNameChar(lastChar) && (isNameChar(aString.charAt(0)))) {
      buffer.append(" ");
    }

    buffer.append(aString);
  }

  private boolean isNameChar(char aLastChar) {
    return Character.isLetter(aLastChar) || Character.isDigit(aLastChar) || aLastChar == '_';
  }

  @Override
  public String toString() {
    return buffer.toString();
  }
}
