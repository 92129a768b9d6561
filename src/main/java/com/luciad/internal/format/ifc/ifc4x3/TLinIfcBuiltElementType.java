package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A concrete element type with no fields of its own. It routes visitors to
 * visitIfcBuiltElementType and is the parent of TLinIfcBuildingElementProxyType.
 */
public class TLinIfcBuiltElementType extends ALinIfcElementType {

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuiltElementType(this);
  }
}
