/*
 * Adds a roof shape type to the building element fields inherited from ALinIfcBuildingElement, and
 * passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRoof
  extends ALinIfcBuildingElement {

  private ELinIfcRoofTypeEnum shapeType;

//
// Properties.
//

  public ELinIfcRoofTypeEnum getShapeType() {
    return shapeType;
  }

  public void setShapeType(ELinIfcRoofTypeEnum aShapeType) {
    shapeType = aShapeType;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRoof(this);
  }
}
