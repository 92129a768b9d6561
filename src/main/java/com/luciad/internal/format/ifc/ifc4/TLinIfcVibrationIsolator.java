/*
 * Holds one vibration isolator predefined-type enum value as a plain property, and accept passes
 * the object to visitIfcVibrationIsolator on the given visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVibrationIsolator extends ALinIfcElementComponent {

  /**
   * Starts as null because no constructor here assigns it.
   */
  private ELinIfcVibrationIsolatorTypeEnum predefinedType;

  public ELinIfcVibrationIsolatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcVibrationIsolatorTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcVibrationIsolator( this );
  }
}
