/*
 * A facility subtype that records a predefined bridge type from ELinIfcBridgeTypeEnum, which is
 * null until set, and dispatches to the visitor's bridge method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBridge extends TLinIfcFacility {

  private ELinIfcBridgeTypeEnum predefinedType;

  public ELinIfcBridgeTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBridgeTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBridge(this);
  }
}
