package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stair flight type. It shares its enum with the stair flight occurrence, and the value is null
 * until set.
 */
public class TLinIfcStairFlightType extends TLinIfcBuiltElementType {

  private ELinIfcStairFlightTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a stair flight from which the type required may be set.
   *
   * @return the value.
   */
  public ELinIfcStairFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairFlightTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Calls the stair flight type visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStairFlightType(this);
  }
}
