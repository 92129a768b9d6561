/*
 * Stores the same vibration isolator enum kind as TLinIfcVibrationIsolator, but accept dispatches
 * to visitIfcVibrationIsolatorType, so a visitor handles this type object separately from the
 * element class.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVibrationIsolatorType extends ALinIfcElementComponentType {

  private ELinIfcVibrationIsolatorTypeEnum predefinedType;

  public ELinIfcVibrationIsolatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcVibrationIsolatorTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcVibrationIsolatorType( this );
  }
}
