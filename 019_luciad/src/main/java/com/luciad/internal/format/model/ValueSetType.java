/*
 * LinkedHashSet container of element types, named java.util.Set<element name>; it keeps insertion
 * order and collapses duplicates.
 */
package com.luciad.internal.format.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class ValueSetType extends ValueContainerType {

  public ValueSetType(ElementType aElementType) {
    super(aElementType);
  }

  @Override
  public String getJavaTypeName() {
    return Set.class.getName() + "<" + getElementType().getJavaTypeName() + ">";
  }

  @Override
  public Object createContainer(int aSize) {
    return new LinkedHashSet<>(aSize);
  }
}
