/*
 * Holds a coil's predefined enum value over the inherited energy conversion device type data; null
 * until set, and accept routes to the coil type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCoilType extends ALinIfcEnergyConversionDeviceType {
  private ELinIfcCoilTypeEnum predefinedType;

  public ELinIfcCoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCoilTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCoilType( this );
  }
}
