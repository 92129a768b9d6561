/*
 * Adds a predefined type to the built element type it inherits, using the same enumeration as
 * TLinIfcRoof. The value starts null, and accept dispatches to the roof-type visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRoofType extends TLinIfcBuiltElementType {

  public ELinIfcRoofTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRoofTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcRoofTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRoofType(this);
  }
}
