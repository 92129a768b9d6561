/*
 * Holds a light fixture as a flow terminal with one light-fixture predefined-type enum, null until
 * set, and routes visitors to visitIfcLightFixture.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLightFixture extends TLinIfcFlowTerminal {

  private ELinIfcLightFixtureTypeEnum predefinedType;

  public ELinIfcLightFixtureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLightFixtureTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightFixture(this);
  }
}
