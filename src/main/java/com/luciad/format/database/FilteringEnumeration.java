/*
 * Pass-through enumeration that hands each returned element to a visitor once the caller checks
 * for more elements.
 */
package com.luciad.format.database;

import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * A filter for an enumeration that visits all decoded objects without changing anything.
 */
class FilteringEnumeration implements java.util.Enumeration {

  private Enumeration source;
  private ILcdFunction visitor;
  private Object lastElement;

  public FilteringEnumeration(Enumeration aSource, ILcdFunction aVisitor) {
    source = aSource;
    visitor = aVisitor;
  }

  @Override
  public boolean hasMoreElements() {
    // An element reaches the visitor only at the next hasMoreElements call.
    if (lastElement != null) {
      visitor.applyOn(lastElement);
      lastElement = null;
    }
    return source.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    lastElement = source.nextElement();
    return lastElement;
  }
}
