/*
 * Records the predefined lamp type enum for a flow terminal type and dispatches itself to the
 * visitor's lamp type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLampType extends ALinIfcFlowTerminalType {

  private ELinIfcLampTypeEnum predefinedType;

  public ELinIfcLampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLampTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLampType(this);
  }
}
