/*
 * An element component tagged with a discrete-accessory type enum value; accept sends it to the
 * visitor's discrete-accessory callback, not the component one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDiscreteAccessory extends ALinIfcElementComponent {

  private ELinIfcDiscreteAccessoryTypeEnum predefinedType;

  public ELinIfcDiscreteAccessoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDiscreteAccessoryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDiscreteAccessory(this);
  }

}
