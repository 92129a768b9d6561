package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Equipment that is used to sense and indicate one or more flow parameters. It measures directly (thermometers, pressure gauges).
 */
public class TLinIfcFlowInstrument
    extends TLinIfcDistributionControlElement {

  /**
   * Null until set; holds the occurrence's enumerated instrument kind.
   */
  private ELinIfcFlowInstrumentTypeEnum predefinedType;

  public ELinIfcFlowInstrumentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowInstrumentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Gives visitors the instrument itself rather than the generic distribution control element
   * callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowInstrument(this);
  }
}
