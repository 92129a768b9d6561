/*
 * Set container of attribute components, named java.util.Set<component name>. Its containers are
 * LinkedHashSets, which drop duplicates and keep insertion order.
 */
package com.luciad.internal.format.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetType extends ComponentContainerType {

  public SetType(AttributeType aComponentType) {
    super(aComponentType);
  }

  @Override
  public String getJavaTypeName() {
    return Set.class.getName() + "<" + getComponentType().getJavaTypeName() + ">";
  }

  @Override
  public Object createContainer(int aSize) {
    return new LinkedHashSet<>(aSize);
  }
}
