/*
 * ArrayList-backed container of element types, named java.util.List<element name>; the requested
 * size only sets the initial capacity.
 */
package com.luciad.internal.format.model;

import java.util.ArrayList;
import java.util.List;

public class ValueListType extends ValueContainerType {

  public ValueListType(ElementType aElementType) {
    super(aElementType);
  }

  @Override
  public String getJavaTypeName() {
    return List.class.getName() + "<" + getElementType().getJavaTypeName() + ">";
  }

  @Override
  public Object createContainer(int aSize) {
    return new ArrayList<>(aSize);
  }
}
