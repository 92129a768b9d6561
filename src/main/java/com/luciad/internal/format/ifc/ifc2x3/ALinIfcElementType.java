/*
 * Abstract product-type node that adds one label, elementType, stored by reference; concrete
 * subclasses must implement accept for visitors.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcElementType extends TLinIfcTypeProduct {
  private TLinIfcLabel elementType;

  public TLinIfcLabel getElementType() {
    return elementType;
  }

  public void setElementType(TLinIfcLabel aElementType) {
    elementType = aElementType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
