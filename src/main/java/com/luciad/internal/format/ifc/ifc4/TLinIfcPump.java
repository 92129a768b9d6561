package com.luciad.internal.format.ifc.ifc4;

/**
 *<p>A mechanical pump is equipment that is used for creating motion.</p>
 *<div class="note">
 *
 * <p>EXAMPLE&nbsp;&nbsp; A pump is used to create motion of a fluid.</p>
 * </div>
 */

public class TLinIfcPump extends TLinIfcFlowMovingDevice {


  /**
   * Shares ELinIfcPumpTypeEnum with TLinIfcPumpType; null until set.
   */
  private ELinIfcPumpTypeEnum predefinedType;

  public ELinIfcPumpTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPumpTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Dispatches to the pump-specific visitor method.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcPump(this);
  }
}
