/*
 * Adds a beam type enum value to a building element and routes visitors to visitIfcBeam.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBeam extends ALinIfcBuildingElement {

  private ELinIfcBeamTypeEnum predefinedType;

  public ELinIfcBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBeamTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeam(this);
  }
}
