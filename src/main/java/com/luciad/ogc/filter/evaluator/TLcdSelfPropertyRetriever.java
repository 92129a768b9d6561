/*
 * Hands back the object it is given as its own property value, so a caller asking for a property
 * gets the domain object itself; clone copies this stateless retriever.
 */
package com.luciad.ogc.filter.evaluator;

import com.luciad.util.ILcdCloneable;

/**
 * A property retriever whose property is the domain object itself, for instance the geometry of
 * a shape when a symbolizer names no geometry property.
 */
public class TLcdSelfPropertyRetriever implements ILcdPropertyRetriever, ILcdCloneable {

  @Override
  public Object retrieveProperty(Object aObject) {
    return aObject;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
