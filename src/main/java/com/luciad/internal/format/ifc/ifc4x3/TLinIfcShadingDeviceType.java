/*
 * Shading device type object that adds a predefined type enum to its built element type parent and
 * routes visitors to the shading device type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcShadingDeviceType extends TLinIfcBuiltElementType {

  private ELinIfcShadingDeviceTypeEnum predefinedType;

  public ELinIfcShadingDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcShadingDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcShadingDeviceType(this);
  }
}
