/*
 * Adds a marine part predefined-type enum to the inherited facility part and overrides accept, so
 * visitors reach visitIfcMarinePart. The enum stays null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMarinePart extends ALinIfcFacilityPart {

  private ELinIfcMarinePartTypeEnum predefinedType;

  public ELinIfcMarinePartTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcMarinePartTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMarinePart(this);
  }
}
