/*
 * Fixed text of a pattern, such as a unit mark, a run of spaces or the ordinate separator,
 * returned unchanged whatever values are formatted. hasNumber reports whether the text holds a
 * digit or the locale minus sign.
 */
package com.luciad.internal.format2;

import java.text.DecimalFormatSymbols;

/**
 * Small class implementing a static part of the pattern.
 *
 */
class LiteralPart extends FormatPart {
  private String text;

  public LiteralPart(String aSign) {
    text = aSign;
  }

  public LiteralPart(char aSign) {
    text = Character.toString(aSign);
  }

  @Override
  public String format(DmsValue aLonDVSurrogate, DmsValue aLatDVSurrogate) {
    return text;
  }

  @Override
  public String format(DmsValue aDmsValue) {
    return text;
  }

  @Override
  public boolean hasNumber(DecimalFormatSymbols aSymbols) {
    for (int i = 0; i < text.length(); i++) {
      char chx = text.charAt(i);
      if (Character.isDigit(chx) || chx == aSymbols.getMinusSign()) {
        return true;
      }
    }
    return false;
  }
}
