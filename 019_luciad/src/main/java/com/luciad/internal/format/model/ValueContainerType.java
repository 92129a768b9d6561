/*
 * Base for containers of element types. Unlike ComponentContainerType, it is itself a ConcreteType
 * and therefore also an ElementType, so one value container can be the element of another. Its
 * element type can be replaced, and it is returned as the contained type.
 */
package com.luciad.internal.format.model;

public abstract class ValueContainerType extends FormatListener implements AggregateType, ConcreteType {

  private ElementType elementType;

  protected ValueContainerType(ElementType aElementType) {
    elementType = aElementType;
  }

  public ElementType getElementType() {
    return elementType;
  }

  public void setElementType(ElementType aElementType) {
    elementType = aElementType;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public abstract Object createContainer(int aSize);

  @Override
  public TypeRef getContainedType() {
    return getElementType();
  }
}
