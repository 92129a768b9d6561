/*
 * Common base for containers of attribute types. It keeps a component type that can be replaced
 * after construction, always reports itself as a container, and returns that component as the
 * contained type.
 */
package com.luciad.internal.format.model;

public abstract class ComponentContainerType extends FormatListener implements AggregateType, AttributeType {

  private AttributeType componentType;

  public ComponentContainerType(AttributeType aComponentType) {
    componentType = aComponentType;
  }

  public AttributeType getComponentType() {
    return componentType;
  }

  /**
   * Subclass type names are built from this on each call, so a change here shows up in them.
   */
  public void setComponentType(AttributeType aComponentType) {
    componentType = aComponentType;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public TypeRef getContainedType() {
    return getComponentType();
  }
}
