/*
 * Abstract type product that adds only an element-type label, null until set and stored as given.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSpatialElementType extends TLinIfcTypeProduct {

  private TLinIfcLabel elementType;

  public TLinIfcLabel getElementType() {
    return elementType;
  }

  public void setElementType(TLinIfcLabel aElementType) {
    elementType = aElementType;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
