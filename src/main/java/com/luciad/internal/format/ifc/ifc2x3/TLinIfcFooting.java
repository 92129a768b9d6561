/*
 * Holds a footing's predefined type enum, null until it is set, and dispatches visitors to
 * visitIfcFooting through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFooting extends ALinIfcBuildingElement {

  private ELinIfcFootingTypeEnum predefinedType;

  public ELinIfcFootingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFootingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFooting(this);
  }

}
