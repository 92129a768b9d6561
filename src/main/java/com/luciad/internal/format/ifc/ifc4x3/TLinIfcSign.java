/*
 * Sign component that adds a predefined type enum to the element component state and routes
 * visitors to the sign visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSign extends ALinIfcElementComponent {

  private ELinIfcSignTypeEnum predefinedType;

  public ELinIfcSignTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSignTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSign(this);
  }
}
