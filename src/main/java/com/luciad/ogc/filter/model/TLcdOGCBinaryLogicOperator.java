/*
 * Combines any number of conditions under one fixed AND or OR type, which is checked at
 * construction, and keeps them in insertion order in a growable list. Conditions are added after
 * construction through addCondition, and the two-condition constructor does just that.
 */
package com.luciad.ogc.filter.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A condition that combines its conditions with a logical AND or OR.
 */
public class TLcdOGCBinaryLogicOperator implements ILcdOGCCondition {

  public static final int AND = 1;
  public static final int OR = 2;

  private final int fType;
  private final List<ILcdOGCCondition> fConditions = new ArrayList<>();

  /**
   * @param aType {@link #AND} or {@link #OR}
   */
  public TLcdOGCBinaryLogicOperator(int aType) {
    // Only 1 and 2 are accepted and any other value, such as 0, fails here, so toString's choice
    // between And and Or always sees a known type.
    if (aType != AND && aType != OR) {
      throw new IllegalArgumentException("Unknown logic operator type " + aType);
    }
    fType = aType;
  }

  /**
   * Creates a logic operator of the given type on two conditions.
   */
  public TLcdOGCBinaryLogicOperator(int aType, ILcdOGCCondition aFirstCondition, ILcdOGCCondition aSecondCondition) {
    this(aType);
    addCondition(aFirstCondition);
    addCondition(aSecondCondition);
  }

  public int getType() {
    return fType;
  }

  public void addCondition(ILcdOGCCondition aCondition) {
    fConditions.add(aCondition);
  }

  public int getConditionCount() {
    return fConditions.size();
  }

  public ILcdOGCCondition getCondition(int aIndex) {
    return fConditions.get(aIndex);
  }

  public List<ILcdOGCCondition> getConditions() {
    // A read-only view of the live list, so conditions added later show up in it.
    return Collections.unmodifiableList(fConditions);
  }

  @Override
  public boolean equals(Object aObject) {
    // Lists compare in order, so And[a, b] does not equal And[b, a].
    return aObject instanceof TLcdOGCBinaryLogicOperator && fType == ((TLcdOGCBinaryLogicOperator) aObject).fType &&
           fConditions.equals(((TLcdOGCBinaryLogicOperator) aObject).fConditions);
  }

  @Override
  public int hashCode() {
    return 31 * fType + fConditions.hashCode();
  }

  @Override
  public String toString() {
    return (fType == AND ? "And" : "Or") + fConditions;
  }
}
