package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the properties shared by all occurrences of a flow meter.
 */
public class TLinIfcFlowMeterType
    extends ALinIfcFlowControllerType {

  /**
   * Null until set; this is the predefined meter kind for the type object.
   */
  private ELinIfcFlowMeterTypeEnum predefinedType;

  public ELinIfcFlowMeterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowMeterTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Routes to the meter type callback instead of the flow controller type callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMeterType(this);
  }
}
