package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level flight: carries only the predefined type, none of the riser or tread values kept by
 * TLinIfcStairFlight.
 */
public class TLinIfcStairFlightType extends ALinIfcBuildingElementType {

  private ELinIfcStairFlightTypeEnum predefinedType;

  /**
   * Predefined generic types of a stair flight which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcStairFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairFlightTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStairFlightType(this);
  }
}
