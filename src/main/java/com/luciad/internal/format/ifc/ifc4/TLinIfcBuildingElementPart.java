/*
 * Adds a building element part type enum to an element component, and accept routes visitors to
 * visitIfcBuildingElementPart.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuildingElementPart extends ALinIfcElementComponent {

  private ELinIfcBuildingElementPartTypeEnum predefinedType;

  public ELinIfcBuildingElementPartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementPartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementPart(this);
  }
}
