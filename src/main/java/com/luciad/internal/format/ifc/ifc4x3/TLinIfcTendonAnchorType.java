/*
 * A reinforcing element type holding one tendon-anchor type enum, the same enum the element class
 * uses, and routing visitors to visitIfcTendonAnchorType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendonAnchorType extends ALinIfcReinforcingElementType {

  private ELinIfcTendonAnchorTypeEnum predefinedType;

  public ELinIfcTendonAnchorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonAnchorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonAnchorType(this);
  }
}
