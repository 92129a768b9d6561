/*
 * Element component that holds a vibration isolator predefined-type enum, which stays null until
 * set. Accept routes visitors to visitIfcVibrationIsolator.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVibrationIsolator}.
 */
public class TLinIfcVibrationIsolator extends ALinIfcElementComponent {

  private ELinIfcVibrationIsolatorTypeEnum predefinedType;

  public ELinIfcVibrationIsolatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVibrationIsolatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVibrationIsolator(this);}

}
