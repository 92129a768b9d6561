/*
 * A concrete element class with no fields of its own. It only routes visitors to
 * visitIfcBuiltElement and is the parent of TLinIfcBuildingElementProxy.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuiltElement extends ALinIfcElement {

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuiltElement(this);
  }
}
