/*
 * Holds a predefined-type enum behind a plain getter and setter; accept dispatches this object to
 * the visitor's visitIfcFlowInstrument method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowInstrument.
 * @hidden
 */
public class TLinIfcFlowInstrument extends TLinIfcDistributionControlElement {

  private ELinIfcFlowInstrumentTypeEnum predefinedType;

  public ELinIfcFlowInstrumentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * No validation: any value, including null, is stored as given.
   */
  public void setPredefinedType(ELinIfcFlowInstrumentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowInstrument(this);
  }

}
