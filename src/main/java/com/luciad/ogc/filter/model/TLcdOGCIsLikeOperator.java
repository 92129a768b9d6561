package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that a property's value matches a pattern, in which the wild card stands for any text,
 * the single character for one character, and the escape character makes the next one literal.
 */
public class TLcdOGCIsLikeOperator implements ILcdOGCCondition {

  private final TLcdOGCPropertyName fPropertyName;
  private final TLcdOGCLiteral fPattern;
  private final char fWildCard;
  private final char fSingleChar;
  private final char fEscapeChar;
  private boolean fMatchCase = true;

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

  public TLcdOGCLiteral getPattern() {
    return fPattern;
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
    return fPropertyName.equals(other.fPropertyName) && fPattern.equals(other.fPattern) && fWildCard == other.fWildCard &&
           fSingleChar == other.fSingleChar && fEscapeChar == other.fEscapeChar && fMatchCase == other.fMatchCase;
  }

  @Override
  public int hashCode() {
    return Objects.hash(fPropertyName, fPattern, fWildCard, fSingleChar, fEscapeChar, fMatchCase);
  }

  @Override
  public String toString() {
    return fPropertyName + " like " + fPattern;
  }
}
