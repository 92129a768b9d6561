/*
 * Wraps one condition in an immutable holder that nests it inside "Filter[...]" when printed. It
 * defines no equals, so two filters are equal only when they are the same object.
 */
package com.luciad.ogc.filter.model;

/**
 * <p>An OGC filter: the condition that selects domain objects. Similar to the OGC's
 * <code>ogc:Filter</code> XML element.</p>
 */
public class TLcdOGCFilter {

  private final ILcdOGCCondition fCondition;

  /**
   * Creates a filter with the given condition.
   *
   * @param aCondition the condition that selects the domain objects.
   */
  public TLcdOGCFilter(ILcdOGCCondition aCondition) {
    fCondition = aCondition;
  }

  /**
   * Returns the condition of this filter.
   */
  public ILcdOGCCondition getCondition() {
    return fCondition;
  }

  @Override
  public String toString() {
    return "Filter[" + fCondition + "]";
  }
}
