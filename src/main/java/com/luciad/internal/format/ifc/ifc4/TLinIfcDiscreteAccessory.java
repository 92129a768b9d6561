/*
 * Adds a predefined discrete-accessory kind to an element component. The value is stored unchecked
 * and may be null, and accept dispatches to visitIfcDiscreteAccessory.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDiscreteAccessory extends ALinIfcElementComponent {

  private ELinIfcDiscreteAccessoryTypeEnum predefinedType;


  public ELinIfcDiscreteAccessoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDiscreteAccessoryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDiscreteAccessory(this);
  }
}
