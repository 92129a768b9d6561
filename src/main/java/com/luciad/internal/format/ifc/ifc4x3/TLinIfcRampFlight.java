/*
 * Mutable holder with an ELinIfcRampFlightTypeEnum field, a different enum type from the one
 * TLinIfcRamp uses, that dispatches visitors to visitIfcRampFlight through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRampFlight.
 */
public class TLinIfcRampFlight extends TLinIfcBuiltElement {

  private ELinIfcRampFlightTypeEnum predefinedType;

  public ELinIfcRampFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRampFlightTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRampFlight(this);
  }
}
