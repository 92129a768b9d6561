/*
 * Type object for vibration isolators that shares its enum with TLinIfcVibrationIsolator. The
 * setter keeps any value including null, and accept dispatches to visitIfcVibrationIsolatorType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVibrationIsolatorType}.
 */
public class TLinIfcVibrationIsolatorType extends ALinIfcElementComponentType {

  private ELinIfcVibrationIsolatorTypeEnum predefinedType;

  public ELinIfcVibrationIsolatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVibrationIsolatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVibrationIsolatorType(this);}

}
