package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStair extends ALinIfcBuildingElement {

  /**
   * Predefined type of the stair occurrence; null until set and not tied to any TLinIfcStairType
   * instance.
   */
  private ELinIfcStairTypeEnum predefinedType;

  /**
   * Predefined generic types of a stair which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcStairTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStair(this);
  }
}
