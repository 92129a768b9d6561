/*
 * Stores the predefined kind of a ramp flight type, null until it is set, and sends visitors to
 * visitIfcRampFlightType through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRampFlightType extends ALinIfcBuildingElementType {

  private ELinIfcRampFlightTypeEnum predefinedType;

  public ELinIfcRampFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRampFlightTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRampFlightType(this);
  }
}
