/*
 * Adds a roof type enumeration to the built element it inherits. The value stays null until set,
 * and accept dispatches to the roof visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRoof extends TLinIfcBuiltElement {

  public ELinIfcRoofTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRoofTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcRoofTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRoof(this);
  }
}
