/*
 * Annotation holding one integer per array data type; the count is stored as given, with no check
 * for zero or negative values.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Annotates an array data type with the fixed number of components of each of its values, such as
 * 3 for a vector of three coordinates.
 */
public final class ComponentCount implements ILcdAnnotation {

  private final int componentCount;

  public ComponentCount(int aComponentCount) {
    componentCount = aComponentCount;
  }

  public int getComponentCount() {
    return componentCount;
  }
}
