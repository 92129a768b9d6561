/*
 * Holds the same enum type as TLinIfcBuildingElementPart, but on an element component type, and
 * routes visitors to visitIfcBuildingElementPartType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuildingElementPartType extends ALinIfcElementComponentType {

  private ELinIfcBuildingElementPartTypeEnum predefinedType;

  public ELinIfcBuildingElementPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementPartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementPartType(this);
  }
}
