/*
 * Holds the same ELinIfcFlowMeterTypeEnum used by TLinIfcFlowMeter behind a plain getter and
 * setter; accept dispatches to visitIfcFlowMeterType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowMeterType.
 * @hidden
 */
public class TLinIfcFlowMeterType extends ALinIfcFlowControllerType {

  private ELinIfcFlowMeterTypeEnum predefinedType;

  public ELinIfcFlowMeterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Any value, including null, is stored as given.
   */
  public void setPredefinedType(ELinIfcFlowMeterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMeterType(this);
  }

}
