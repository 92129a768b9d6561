package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stair element. Its predefined type is null until set, even though the IFC text says it shall be
 * set.
 */
public class TLinIfcStair extends TLinIfcBuiltElement {

  private ELinIfcStairTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a stair element from which the type required shall be set.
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
   * Overrides the built element dispatch so that visitors receive the stair visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStair(this);
  }

}
