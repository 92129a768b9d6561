/*
 * Chimney type keeping one predefined-type enum that starts null; accept forwards this object to
 * the visitor's chimney-type overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcChimneyType extends ALinIfcBuildingElementType {

  private ELinIfcChimneyTypeEnum fPredefinedType;

  public ELinIfcChimneyTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcChimneyTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChimneyType(this);
  }

}
