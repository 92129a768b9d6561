/*
 * Element component that holds a vibration damper predefined-type enum, which stays null until
 * set. Accept routes visitors to visitIfcVibrationDamper.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVibrationDamper}.
 */
public class TLinIfcVibrationDamper extends ALinIfcElementComponent {

  private ELinIfcVibrationDamperTypeEnum predefinedType;

  public ELinIfcVibrationDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVibrationDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVibrationDamper(this);}

}
