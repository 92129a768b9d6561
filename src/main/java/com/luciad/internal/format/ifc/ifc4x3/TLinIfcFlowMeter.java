package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that measures instantaneous rate of flow and totalized flow from which flow parameters such as velocity and level are derived (water flow meter).
 */
public class TLinIfcFlowMeter
    extends TLinIfcFlowController {

  /**
   * Null until set; meter kind of this occurrence, separate from any meter type's value.
   */
  private ELinIfcFlowMeterTypeEnum predefinedType;

  public ELinIfcFlowMeterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowMeterTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Overrides the flow controller dispatch so visitors can tell meters from other controllers.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMeter(this);
  }
}
