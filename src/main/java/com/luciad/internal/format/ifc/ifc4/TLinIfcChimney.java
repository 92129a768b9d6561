/*
 * Chimney element whose only own field is a predefined-type enum; accept sends this to the
 * visitor's chimney method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcChimney extends ALinIfcBuildingElement {

  private ELinIfcChimneyTypeEnum fPredefinedType;

  public ELinIfcChimneyTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcChimneyTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChimney(this);
  }

}
