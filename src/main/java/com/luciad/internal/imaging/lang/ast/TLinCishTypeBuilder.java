/*
 * Builds type text from fragments, adding a space only where two word characters would touch. For
 * example, unsigned then int gives "unsigned int", while int then * gives "int*".
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishTypeBuilder {
  private StringBuilder buffer = new StringBuilder();

  public void append(String aString) {
    if (buffer.length() == 0) {
      buffer.append(aString);
      return;
    }
    // Separate adjacent word tokens with a space so they do not merge
    char lastChar = buffer.charAt(buffer.length() - 1);
    if (isWordChar(lastChar) && isWordChar(aString.charAt(0))) {
      buffer.append(" ");
    }
    buffer.append(aString);
  }

  private boolean isWordChar(char aLastChar) {
    // Letters, digits and underscore count as word characters; everything else joins without a
    // space.
    return Character.isLetter(aLastChar)|| Character.isDigit(aLastChar) || aLastChar == '_';
  }

  @Override
  public String toString() {
    return buffer.toString();
  }

}
