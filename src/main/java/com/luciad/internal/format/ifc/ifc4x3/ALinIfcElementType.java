/*
 * Adds one optional label, elementType, to the type-product base. It is null until setElementType
 * stores it, and accept stays abstract for concrete subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcElementType
    extends TLinIfcTypeProduct {

  private TLinIfcLabel elementType;

  public ALinIfcElementType() {
  }

  public TLinIfcLabel getElementType() {
    return elementType;
  }

  public void setElementType( TLinIfcLabel aElementType ) {
    elementType = aElementType;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
