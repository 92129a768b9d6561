/*
 * Mutable holder for a controller element's predefined type, which stays null until set; accept
 * hands this object to the visitor's controller-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcController extends TLinIfcDistributionControlElement {

  private ELinIfcControllerTypeEnum predefinedType;

  public ELinIfcControllerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcControllerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcController(this);
  }
}
