package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStairType extends ALinIfcBuildingElementType {

  private ELinIfcStairTypeEnum predefinedType;

  /**
   * Predefined generic types for a stair which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcStairTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Each class calls its own visit method, so a visitor can tell TLinIfcStairType from
    // TLinIfcStair.
    aVisitor.visitIfcStairType(this);
  }
}
