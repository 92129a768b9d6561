package com.luciad.util;

/**
 * This class is an applicable decorator that uses a filter as a pre-test on an applicable.
 * Only when the filter accepts the object the applicable is applied on the object.
 * Else, false is returned.
 *
 */
public class FilteredCondition implements ILcdFunction {
  private ILcdFilter filter;
  private ILcdFunction condition;

  public FilteredCondition(ILcdFunction aCondition)
  {
    condition = aCondition;
  }

  public ILcdFunction getCondition()
  {
    return condition;
  }
  public void setCondition(ILcdFunction aCondition)
  {
    condition = aCondition;
  }

  public ILcdFilter getFilter()
  {
    return filter;
  }
  public void setFilter(ILcdFilter aFilter)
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
