/*
 * A facility part that records its predefined part type as an ELinIfcBridgePartTypeEnum, which is
 * null until set. accept passes the object to the visitor's bridge-part method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBridgePart extends ALinIfcFacilityPart {

  private ELinIfcBridgePartTypeEnum predefinedType;

  public ELinIfcBridgePartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBridgePartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBridgePart(this);
  }
}
