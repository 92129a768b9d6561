/*
 * Type object for vibration dampers that shares its enum with TLinIfcVibrationDamper. The setter
 * keeps any value including null, and accept dispatches to visitIfcVibrationDamperType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVibrationDamperType}.
 */
public class TLinIfcVibrationDamperType extends ALinIfcElementComponentType {

  private ELinIfcVibrationDamperTypeEnum predefinedType;

  public ELinIfcVibrationDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVibrationDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVibrationDamperType(this);}

}
