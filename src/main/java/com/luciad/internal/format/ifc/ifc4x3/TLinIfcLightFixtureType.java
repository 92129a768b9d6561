/*
 * Holds a light fixture type that shares ELinIfcLightFixtureTypeEnum with TLinIfcLightFixture,
 * builds on the flow terminal type base, and dispatches visitors to visitIfcLightFixtureType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
