package com.luciad.util;

/**
 * This class is an applicable decorator that uses a filter as a pre-test on an applicable.
 * Only when the filter accepts the object the applicable is applied on the object.
 * Else, false is returned.
 *
 */
public class FilteredCondition implements Applicable {
  private AcceptFilter filter;
  private Applicable condition;

  public FilteredCondition(Applicable aCondition)
  {
    condition = aCondition;
  }

  public Applicable getCondition()
  {
    return condition;
  }
  public void setCondition(Applicable aCondition)
  {
    condition = aCondition;
  }

  public AcceptFilter getFilter()
  {
    return filter;
  }
  public void setFilter(AcceptFilter aFilter)
  {
    filter = aFilter;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // The condition runs only after the filter accepts. A null filter accepts everything, and a
    // null condition throws.
    return (filter==null || filter.accept(aObject))
           && condition.applyOn(aObject);
  }
}
