/*
 * Type-level holder storing the same ELinIfcRampFlightTypeEnum as TLinIfcRampFlight; accept
 * targets visitIfcRampFlightType, which keeps the type and occurrence classes apart for visitors.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRampFlightType.
 */
public class TLinIfcRampFlightType extends TLinIfcBuiltElementType {

  private ELinIfcRampFlightTypeEnum predefinedType;

  public ELinIfcRampFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRampFlightTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRampFlightType(this);
  }
}
