/*
 * List container of attribute components. Its type name renders as java.util.List<component name>,
 * and each container is an ArrayList.
 */
package com.luciad.internal.format.model;

import java.util.ArrayList;
import java.util.List;

public class ListType extends ComponentContainerType {

  public ListType(AttributeType aComponentType) {
    super(aComponentType);
  }

  @Override
  public String getJavaTypeName() {
    return List.class.getName() + "<" + getComponentType().getJavaTypeName() + ">";
  }

  @Override
  public Object createContainer(int aSize) {
    // The size is only the initial capacity, so the list starts empty.
    return new ArrayList<>(aSize);
  }
}
