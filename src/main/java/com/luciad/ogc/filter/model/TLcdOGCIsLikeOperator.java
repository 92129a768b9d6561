/*
 * Stores a like condition as mutable fields: the property, the pattern literal, the three special
 * characters and a case flag, all of which can be set after construction. Equality and hashing
 * cover all six fields, while toString shows only the property and the pattern.
 */
package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that a property's value matches a pattern, in which the wild card stands for any text,
 * the single character for one character, and the escape character makes the next one literal.
 * Similar to the OGC's <code>ogc:PropertyIsLike</code> XML element.
 */
public class TLcdOGCIsLikeOperator implements ILcdOGCCondition {

  private TLcdOGCPropertyName fPropertyName;
  private TLcdOGCLiteral fPattern;
  /**
   * With the defaults, the pattern "Ro*" matches any text that starts with Ro, "R.ad" matches Road
   * and Read, and "\*" matches a literal star.
   */
  private char fWildCard = '*';
  private char fSingleChar = '.';
  private char fEscapeChar = '\\';
  /**
   * True by default; the five-argument constructor leaves it unchanged, so case-insensitive
   * matching needs setMatchCase(false).
   */
  private boolean fMatchCase = true;

  /**
   * Creates an is-like condition whose property name and pattern are set afterwards, with '*' as
   * wild card, '.' as single character and '\' as escape character.
   */
  public TLcdOGCIsLikeOperator() {
  }

  public TLcdOGCIsLikeOperator(TLcdOGCPropertyName aPropertyName, TLcdOGCLiteral aPattern, char aWildCard, char aSingleChar, char aEscapeChar) {
    fPropertyName = aPropertyName;
    fPattern = aPattern;
    fWildCard = aWildCard;
    fSingleChar = aSingleChar;
    fEscapeChar = aEscapeChar;
  }

  public TLcdOGCPropertyName getPropertyName() {
    return fPropertyName;
  }

  public void setPropertyName(TLcdOGCPropertyName aPropertyName) {
    fPropertyName = aPropertyName;
  }

  public TLcdOGCLiteral getPattern() {
    return fPattern;
  }

  public void setPattern(TLcdOGCLiteral aPattern) {
    fPattern = aPattern;
  }

  public char getWildCard() {
    return fWildCard;
  }

  public void setWildCard(char aWildCard) {
    fWildCard = aWildCard;
  }

  public char getSingleChar() {
    return fSingleChar;
  }

  public void setSingleChar(char aSingleChar) {
    fSingleChar = aSingleChar;
  }

  public char getEscapeChar() {
    return fEscapeChar;
  }

  public void setEscapeChar(char aEscapeChar) {
    fEscapeChar = aEscapeChar;
  }

  /**
   * Returns whether the pattern is matched case sensitively (the default).
   */
  public boolean isMatchCase() {
    return fMatchCase;
  }

  public void setMatchCase(boolean aMatchCase) {
    fMatchCase = aMatchCase;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdOGCIsLikeOperator)) {
      return false;
    }
    TLcdOGCIsLikeOperator other = (TLcdOGCIsLikeOperator) aObject;
    // Two conditions with the same pattern but different special characters are unequal, because
    // the characters change what the pattern means.
    return Objects.equals(fPropertyName, other.fPropertyName) && Objects.equals(fPattern, other.fPattern) && fWildCard == other.fWildCard &&
           fSingleChar == other.fSingleChar && fEscapeChar == other.fEscapeChar && fMatchCase == other.fMatchCase;
  }

  @Override
  public int hashCode() {
    return Objects.hash(fPropertyName, fPattern, fWildCard, fSingleChar, fEscapeChar, fMatchCase);
  }

  @Override
  public String toString() {
    // Two conditions that differ only in special characters or case flag print the same.
    return fPropertyName + " like " + fPattern;
  }
}
