/*
 * Sign type that adds a predefined type enum to the element component type state and routes
 * visitors to the sign type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSignType extends ALinIfcElementComponentType {

  private ELinIfcSignTypeEnum predefinedType;

  public ELinIfcSignTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSignTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSignType(this);
  }
}
