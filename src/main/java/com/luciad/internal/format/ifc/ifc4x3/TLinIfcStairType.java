package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stair type. It shares its enum with the stair occurrence, and the value is null until set.
 */
public class TLinIfcStairType extends TLinIfcBuiltElementType {

  private ELinIfcStairTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a stair from which the type required may be set.
   *
   * @return the value.
   */
  public ELinIfcStairTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Calls the stair type visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStairType(this);
  }
}
