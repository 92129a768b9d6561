/*
 * Adds a marine facility predefined-type enum to the inherited facility and overrides accept, so
 * visitors reach visitIfcMarineFacility. The enum stays null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMarineFacility extends TLinIfcFacility {

  private ELinIfcMarineFacilityTypeEnum predefinedType;

  public ELinIfcMarineFacilityTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcMarineFacilityTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMarineFacility(this);
  }
}
