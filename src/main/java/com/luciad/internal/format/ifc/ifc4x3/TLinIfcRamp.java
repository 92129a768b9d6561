/*
 * Mutable holder with one ELinIfcRampTypeEnum field, an enum shared with TLinIfcRampType, whose
 * accept sends visitors to visitIfcRamp with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRamp.
 */
public class TLinIfcRamp extends TLinIfcBuiltElement {

  private ELinIfcRampTypeEnum predefinedType;

  public ELinIfcRampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRampTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRamp(this);
  }
}
