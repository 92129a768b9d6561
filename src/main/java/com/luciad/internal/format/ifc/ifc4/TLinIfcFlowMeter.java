/*
 * Extends TLinIfcFlowController with a predefined-type enum field; its accept override sends
 * meters to visitIfcFlowMeter instead of the parent's visitIfcFlowController.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowMeter.
 * @hidden
 */
public class TLinIfcFlowMeter extends TLinIfcFlowController {

  private ELinIfcFlowMeterTypeEnum predefinedType;

  public ELinIfcFlowMeterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stored unchecked; null is accepted.
   */
  public void setPredefinedType(ELinIfcFlowMeterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMeter(this);
  }

}
