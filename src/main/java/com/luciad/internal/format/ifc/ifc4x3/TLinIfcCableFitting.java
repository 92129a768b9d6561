/*
 * Keeps a cable fitting's predefined type and, on accept, calls the visitor's cable fitting
 * callback with this object.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableFitting extends TLinIfcFlowFitting {

  private ELinIfcCableFittingTypeEnum predefinedType;

  public ELinIfcCableFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the given value as is, null included.
   */
  public void setPredefinedType(ELinIfcCableFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableFitting(this);
  }
}
