/*
 * Wraps one immutable condition; equality follows that condition, and the text form nests it in
 * "Not[...]".
 */
package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * A condition that selects the domain objects its condition does not select. Similar to the OGC's
 * <code>ogc:Not</code> XML element.
 */
public class TLcdOGCNotOperator implements ILcdOGCCondition {

  private final ILcdOGCCondition fCondition;

  public TLcdOGCNotOperator(ILcdOGCCondition aCondition) {
    fCondition = aCondition;
  }

  public ILcdOGCCondition getCondition() {
    return fCondition;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdOGCNotOperator && Objects.equals(fCondition, ((TLcdOGCNotOperator) aObject).fCondition);
  }

  @Override
  public int hashCode() {
    // Flips every bit of the inner hash, so a condition hashing to 5 gives -6 and a negation
    // hashes differently from what it negates.
    return ~Objects.hashCode(fCondition);
  }

  @Override
  public String toString() {
    return "Not[" + fCondition + "]";
  }
}
