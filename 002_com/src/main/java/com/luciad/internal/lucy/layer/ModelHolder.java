package com.luciad.internal.lucy.layer;

/**
 * Holds a delegate, which is created as an <code>APP6ASymbol</code>.
 */
public class ModelHolder {

  /**
   * Assigned only in the constructor, so it is never null and never replaced.
   */
  private DomainObjectWrapper delegate;

  public ModelHolder() {
    delegate = new APP6ASymbol();
  }

  public DomainObjectWrapper getDelegate() {
    return delegate;
  }
}
