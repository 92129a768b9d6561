/*
 * Holds a kerb type that shares ELinIfcKerbTypeEnum with TLinIfcKerb, and sends visitors to
 * visitIfcKerbType so types and occurrences reach separate callbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcKerbType extends TLinIfcBuiltElementType {

  private ELinIfcKerbTypeEnum predefinedType;

  public ELinIfcKerbTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcKerbTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcKerbType(this);
  }
}
