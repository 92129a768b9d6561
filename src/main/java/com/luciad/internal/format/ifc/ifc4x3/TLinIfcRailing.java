/*
 * Mutable holder for an ELinIfcRailingTypeEnum value, read and replaced through plain accessors,
 * that hands itself to visitIfcRailing when a visitor calls accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRailing.
 */
public class TLinIfcRailing extends TLinIfcBuiltElement {

  private ELinIfcRailingTypeEnum predefinedType;

  public ELinIfcRailingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailing(this);
  }
}
