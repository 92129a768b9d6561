/*
 * Adds one label field, elementType, to TLinIfcTypeProduct; it is null until setElementType runs,
 * and subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcElementType extends TLinIfcTypeProduct {

  private TLinIfcLabel elementType;

  public ALinIfcElementType() {
    super();
  }

  public TLinIfcLabel getElementType() {
    return elementType;
  }

  public void setElementType(TLinIfcLabel aElementType) {
    elementType = aElementType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
