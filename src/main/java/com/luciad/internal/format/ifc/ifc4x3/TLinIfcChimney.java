/*
 * Adds a chimney predefined type to the built element base and routes visitors to the chimney
 * callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcChimney extends TLinIfcBuiltElement {

  private ELinIfcChimneyTypeEnum predefinedType;

  public ELinIfcChimneyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcChimneyTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChimney(this);
  }
}
