package com.luciad.util;

/**
 * An {@link ILcdFunction} that is applied only on objects that are accepted by
 * a given {@link ILcdFilter}.
 * The function returns without calling the function if the object is not accepted by the filter.
 */
public class TLcdFilteredFunction implements ILcdFunction {

  private ILcdFilter filter;
  private ILcdFunction function;

  /**
   * Constructs a new <code>TLcdFilteredFunction</code> that is applied only on
   * objects that are accepted by the given {@link ILcdFilter}.
   * @param aFunction the target function.
   */
  public TLcdFilteredFunction(ILcdFunction aFunction) {
    // The filter starts null, so every object reaches the function until setFilter is called.
    this.function = aFunction;
  }

  /**
   * Returns the function that is used by this <code>TLcdFilteredFunction</code>.
   * @return the function that is used by this <code>TLcdFilteredFunction</code>.
   */
  public ILcdFunction getFunction() {
    return function;
  }

  /**
   * Sets the function that is used by this <code>TLcdFilteredFunction</code>.
   * @param aFunction a function.
   */
  public void setFunction(ILcdFunction aFunction) {
    this.function = aFunction;
  }

  /**
   * Returns the filter used by this <code>TLcdFilteredFunction</code>.
   * @return the filter used by this <code>TLcdFilteredFunction</code>.
   */
  public ILcdFilter getFilter() {
    return filter;
  }

  /**
   * Sets the filter that is used by this <code>TLcdFilteredFunction</code>.
   * @param aFilter a filter.
   */
  public void setFilter(ILcdFilter aFilter) {
    this.filter = aFilter;
  }

  /**
   * Calls the {@link #getFunction() function}
   * on the <code>Object</code> if the {@link #getFilter() filter}
   * accepts it, or if no filter is set.
   * @param aObject the object to which the function is applied.
   * @return <code>true</code> if the function was applied on the object successfully.
   * <code>false</code> if the object is not accepted by the filter or if the function returns
   * <code>false</code> for this object.
   * @throws IllegalArgumentException if the function throws it.
   */
  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (filter == null || filter.accept(aObject)) {
      // A null function throws NullPointerException here, but only once an object gets past the
      // filter.
      return (function.applyOn(aObject));
    }
    else {
      // A rejected object and a false result from the function are reported alike, so callers
      // cannot tell them apart.
      return false;
    }
  }
}
