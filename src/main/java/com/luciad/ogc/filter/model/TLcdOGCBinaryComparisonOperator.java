/*
 * Stores a comparison as an immutable type code and two expressions, plus a mutable match-case
 * flag that starts true. The type codes 1 to 6 double as indexes into the operator symbols that
 * toString uses.
 */
package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that compares two expressions. Similar to the OGC's
 * <code>ogc:BinaryComparisonOpType</code> XML elements (<code>ogc:PropertyIsEqualTo</code>,
 * <code>ogc:PropertyIsNotEqualTo</code>, ...).
 */
public class TLcdOGCBinaryComparisonOperator implements ILcdOGCCondition {

  public static final int EQUAL = 1;
  public static final int NOT_EQUAL = 2;
  public static final int GREATER_THAN = 3;
  public static final int LESS_THAN = 4;
  public static final int GREATER_THAN_OR_EQUAL = 5;
  public static final int LESS_THAN_OR_EQUAL = 6;

  /**
   * One of EQUAL through LESS_THAN_OR_EQUAL, that is 1 to 6.
   */
  private final int fType;
  private final ILcdOGCExpression fFirstExpression;
  private final ILcdOGCExpression fSecondExpression;
  private boolean fMatchCase = true;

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

  /**
   * Returns whether strings are compared case sensitively (the default).
   */
  public boolean isMatchCase() {
    return fMatchCase;
  }

  public void setMatchCase(boolean aMatchCase) {
    fMatchCase = aMatchCase;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdOGCBinaryComparisonOperator)) {
      return false;
    }
    TLcdOGCBinaryComparisonOperator other = (TLcdOGCBinaryComparisonOperator) aObject;
    // The match-case flag takes part in equality, so the same comparison with case-insensitive
    // matching is a different operator.
    return fType == other.fType && fMatchCase == other.fMatchCase &&
           Objects.equals(fFirstExpression, other.fFirstExpression) && Objects.equals(fSecondExpression, other.fSecondExpression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fType, fFirstExpression, fSecondExpression, fMatchCase);
  }

  @Override
  public String toString() {
    // Picks the symbol at index fType - 1, so EQUAL (1) gives "=" and LESS_THAN_OR_EQUAL (6) gives
    // "<="; a property name compared with the literal 5 prints as "name = 5".
    return fFirstExpression + " " + new String[]{"=", "<>", ">", "<", ">=", "<="}[fType - 1] + " " + fSecondExpression;
  }
}
