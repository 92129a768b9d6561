/*
 * Carries a cable fitting type's predefined type enum and dispatches visitors to the fitting-type
 * callback, passing this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableFittingType extends ALinIfcFlowFittingType {

  private ELinIfcCableFittingTypeEnum predefinedType;

  public ELinIfcCableFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCableFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Calling the type-specific visit method lets the visitor see the concrete class without
    // instanceof checks.
    aVisitor.visitIfcCableFittingType(this);
  }
}
