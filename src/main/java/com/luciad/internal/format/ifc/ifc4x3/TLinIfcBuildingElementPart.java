/*
 * An element component that records a predefined part type from
 * ELinIfcBuildingElementPartTypeEnum, the same enum used by TLinIfcBuildingElementPartType. accept
 * calls the visitor's part method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingElementPart extends ALinIfcElementComponent {

  private ELinIfcBuildingElementPartTypeEnum predefinedType;

  public ELinIfcBuildingElementPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementPartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingElementPart(this);
  }
}
