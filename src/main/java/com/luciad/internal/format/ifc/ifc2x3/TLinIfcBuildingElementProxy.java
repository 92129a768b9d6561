/*
 * Adds one composition enum to inherited building-element data and sends visitors to the proxy
 * callback; the enum reads null until a setter call.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBuildingElementProxy extends ALinIfcBuildingElement {

  private ELinIfcElementCompositionEnum compositionType;


  public ELinIfcElementCompositionEnum getCompositionType() {
    return compositionType;
  }


  public void setCompositionType(ELinIfcElementCompositionEnum compositionType) {
    this.compositionType = compositionType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementProxy(this);
  }
}
