/*
 * Adds one ELinIfcFootingTypeEnum value to ALinIfcBuildingElement through a plain getter and
 * setter; accept dispatches this object to visitIfcFooting.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFooting.
 * @hidden
 */
public class TLinIfcFooting extends ALinIfcBuildingElement {

  private ELinIfcFootingTypeEnum predefinedType;

  public ELinIfcFootingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stored unchecked, so null is accepted.
   */
  public void setPredefinedType(ELinIfcFootingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFooting(this);
  }

}
