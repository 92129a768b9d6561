/*
 * Uses the same ELinIfcFlowInstrumentTypeEnum as TLinIfcFlowInstrument, held behind a plain getter
 * and setter; accept dispatches this object to visitIfcFlowInstrumentType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowInstrumentType.
 * @hidden
 */
public class TLinIfcFlowInstrumentType extends ALinIfcDistributionControlElementType {

  private ELinIfcFlowInstrumentTypeEnum predefinedType;

  public ELinIfcFlowInstrumentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * The value is stored unchecked, so null is accepted and read back.
   */
  public void setPredefinedType(ELinIfcFlowInstrumentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowInstrumentType(this);
  }

}
