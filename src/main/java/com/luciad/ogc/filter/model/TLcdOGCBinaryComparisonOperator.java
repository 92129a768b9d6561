package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that compares two expressions.
 */
public class TLcdOGCBinaryComparisonOperator implements ILcdOGCCondition {

  public static final int EQUAL = 0;

  private final int fType;
  private final ILcdOGCExpression fFirstExpression;
  private final ILcdOGCExpression fSecondExpression;

  public TLcdOGCBinaryComparisonOperator(int aType, ILcdOGCExpression aFirstExpression, ILcdOGCExpression aSecondExpression) {
    fType = aType;
    fFirstExpression = aFirstExpression;
    fSecondExpression = aSecondExpression;
  }

  public int getType() {
    return fType;
  }

  public ILcdOGCExpression getFirstExpression() {
    return fFirstExpression;
  }

  public ILcdOGCExpression getSecondExpression() {
    return fSecondExpression;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdOGCBinaryComparisonOperator)) {
      return false;
    }
    TLcdOGCBinaryComparisonOperator other = (TLcdOGCBinaryComparisonOperator) aObject;
    return fType == other.fType && fFirstExpression.equals(other.fFirstExpression) && fSecondExpression.equals(other.fSecondExpression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fType, fFirstExpression, fSecondExpression);
  }

  @Override
  public String toString() {
    return fFirstExpression + " = " + fSecondExpression;
  }
}
