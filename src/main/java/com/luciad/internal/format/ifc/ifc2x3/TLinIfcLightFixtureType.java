/*
 * Records the predefined light fixture type enum for a flow terminal type and dispatches itself to
 * the visitor's light fixture method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightFixtureType extends ALinIfcFlowTerminalType {

  private ELinIfcLightFixtureTypeEnum predefinedType;

  public ELinIfcLightFixtureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLightFixtureTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightFixtureType(this);
  }
}
