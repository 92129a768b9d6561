/*
 * Abstract type-product node that adds one element type label and leaves accept to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSpatialElementType</code>
 */
public abstract class ALinIfcSpatialElementType
    extends TLinIfcTypeProduct {

  /**
   * Plain label stored as given, null until set.
   */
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
