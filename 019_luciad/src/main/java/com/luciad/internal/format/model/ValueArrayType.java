/*
 * Array container of element types. Its name appends "[]" to the element's name, and
 * Array.newInstance builds the array from the element's class name, which is loaded with
 * Class.forName.
 */
package com.luciad.internal.format.model;

import java.lang.reflect.Array;

public class ValueArrayType extends ValueContainerType {

  public ValueArrayType(ElementType aElementType) {
    super(aElementType);
  }

  @Override
  public String getJavaTypeName() {
    return getElementType().getJavaTypeName() + "[]";
  }

  @Override
  public Object createContainer(int aSize) {
    try {
      return Array.newInstance(Class.forName(getElementType().getJavaTypeName()), aSize);
    } catch ( ClassNotFoundException e) {
      // A missing class surfaces as an unchecked RuntimeException that wraps the original
      // exception.
      throw new RuntimeException(e);
    }
  }
}
