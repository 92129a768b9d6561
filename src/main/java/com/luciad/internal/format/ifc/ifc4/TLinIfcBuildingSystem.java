/*
 * Stores a predefined-type enum and a long-name label, both null until their setters run, and
 * passes itself to the visitor's building-system overload on accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuildingSystem extends TLinIfcSystem {

  private ELinIfcBuildingSystemTypeEnum fPredefinedType;
  private TLinIfcLabel fLongName;

  public ELinIfcBuildingSystemTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingSystemTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  public TLinIfcLabel getLongName() {
    return fLongName;
  }

  public void setLongName(TLinIfcLabel aValue) {
    fLongName = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // There is no null check, so a null visitor throws NullPointerException here.
    aVisitor.visitIfcBuildingSystem(this);
  }

}
