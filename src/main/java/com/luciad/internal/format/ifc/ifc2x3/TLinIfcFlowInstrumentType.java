/*
 * Stores one predefined flow instrument type enum on the distribution control element type base,
 * null until set, and routes visitors to visitIfcFlowInstrumentType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowInstrumentType extends ALinIfcDistributionControlElementType {

  private ELinIfcFlowInstrumentTypeEnum predefinedType;

  public ELinIfcFlowInstrumentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowInstrumentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowInstrumentType(this);
  }
}
