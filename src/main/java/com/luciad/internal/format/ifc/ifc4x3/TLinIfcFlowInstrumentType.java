package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the properties shared by all occurrences of a flow instrument (sensing a flow parameter).
 */
public class TLinIfcFlowInstrumentType
    extends ALinIfcDistributionControlElementType {

  /**
   * Null until set; shared by occurrences of this instrument type, independent of their own field.
   */
  private ELinIfcFlowInstrumentTypeEnum predefinedType;

  public ELinIfcFlowInstrumentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowInstrumentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches to the instrument type callback; without this override the parent type's visit
   * would run.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowInstrumentType(this);
  }
}
