/*
 * Adds a chimney predefined type to the built element type base and routes visitors to the chimney
 * type callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcChimneyType extends TLinIfcBuiltElementType {

  private ELinIfcChimneyTypeEnum predefinedType;

  public ELinIfcChimneyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcChimneyTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChimneyType(this);
  }
}
