/*
 * A reinforcing element carrying only a tendon-anchor type enum, null until set, that routes
 * visitors to visitIfcTendonAnchor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendonAnchor extends ALinIfcReinforcingElement {

  private ELinIfcTendonAnchorTypeEnum predefinedType;

  public ELinIfcTendonAnchorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonAnchorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonAnchor(this);
  }
}
