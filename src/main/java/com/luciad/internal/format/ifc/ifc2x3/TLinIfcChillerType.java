/*
 * Holds a chiller's predefined enum value over the inherited energy conversion device type data;
 * the value stays null until set, and accept routes to the chiller type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcChillerType extends ALinIfcEnergyConversionDeviceType {
  private ELinIfcChillerTypeEnum predefinedType;

  public ELinIfcChillerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcChillerTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcChillerType( this );
  }
}
