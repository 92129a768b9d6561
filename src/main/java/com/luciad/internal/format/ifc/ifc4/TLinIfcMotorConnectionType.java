/*
 * Holds a predefined motor connection type on top of the inherited energy conversion device type
 * data. The setter stores the enum as given, and accept routes visitors to their motor connection
 * type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcMotorConnectionType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcMotorConnectionTypeEnum predefinedType;

  public ELinIfcMotorConnectionTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMotorConnectionTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    // Double dispatch: the visitor chooses its handling by which method is called here, so each
    // subclass overrides accept with its own visit call.
    aModelVisitor.visitIfcMotorConnectionType( this );
  }
}
