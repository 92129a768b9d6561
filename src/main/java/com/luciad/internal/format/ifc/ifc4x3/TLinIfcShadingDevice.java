/*
 * Shading device element that adds a predefined type enum to the inherited built element state and
 * routes visitors to the shading device visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcShadingDevice extends TLinIfcBuiltElement {

  private ELinIfcShadingDeviceTypeEnum predefinedType;

  public ELinIfcShadingDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcShadingDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcShadingDevice(this);
  }
}
