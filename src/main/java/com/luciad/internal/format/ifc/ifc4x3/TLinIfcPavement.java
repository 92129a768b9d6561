/*
 * Built element with one pavement predefined-type enum, null until set. Visitors handle it through
 * their pavement method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPavement extends TLinIfcBuiltElement {

  private ELinIfcPavementTypeEnum predefinedType;

  public ELinIfcPavementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPavementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPavement(this);
  }
}
