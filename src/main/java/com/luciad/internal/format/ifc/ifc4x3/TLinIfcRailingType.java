/*
 * Type-level counterpart of TLinIfcRailing with the same enum field and accessors, but accept
 * targets visitIfcRailingType; swapping either visit call would route visitors to the wrong
 * handler for the two classes.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRailingType.
 */
public class TLinIfcRailingType extends TLinIfcBuiltElementType {

  private ELinIfcRailingTypeEnum predefinedType;

  public ELinIfcRailingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailingType(this);
  }
}
