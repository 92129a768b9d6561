/*
 * The type-level counterpart of TLinIfcBuildingElementPart. It uses the same
 * ELinIfcBuildingElementPartTypeEnum, which stays null until set, and dispatches to its own
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingElementPartType extends ALinIfcElementComponentType {

  private ELinIfcBuildingElementPartTypeEnum predefinedType;

  public ELinIfcBuildingElementPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementPartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingElementPartType(this);
  }
}
