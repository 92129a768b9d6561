/*
 * Models a Java array whose components are attribute types. Its type name appends "[]" to the
 * component's name, and containers are built reflectively from that component's class name.
 */
package com.luciad.internal.format.model;

import java.lang.reflect.Array;

public class ArrayType extends ComponentContainerType {

  public ArrayType(AttributeType aComponentType) {
    super(aComponentType);
  }

  @Override
  public String getJavaTypeName() {
    return getComponentType().getJavaTypeName() + "[]";
  }

  @Override
  public Object createContainer(int aSize) {
    try {
      // The class is loaded with Class.forName, and a missing class is rethrown as an unchecked
      // RuntimeException.
      return Array.newInstance(Class.forName(getComponentType().getJavaTypeName()), aSize);
    } catch ( ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
