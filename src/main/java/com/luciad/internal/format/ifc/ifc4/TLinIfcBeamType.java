/*
 * Holds the same beam enum as TLinIfcBeam, but on a building element type, and routes visitors to
 * visitIfcBeamType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBeamType extends ALinIfcBuildingElementType {

  private ELinIfcBeamTypeEnum predefinedType;

  public ELinIfcBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBeamTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeamType(this);
  }
}
