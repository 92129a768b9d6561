/*
 * Holds the same ELinIfcFootingTypeEnum as TLinIfcFooting behind a getter and setter; accept
 * dispatches this object to visitIfcFootingType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFootingType.
 * @hidden
 */
public class TLinIfcFootingType extends ALinIfcBuildingElementType {

  private ELinIfcFootingTypeEnum predefinedType;

  public ELinIfcFootingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * No validation; null is stored as given.
   */
  public void setPredefinedType(ELinIfcFootingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFootingType(this);
  }

}
