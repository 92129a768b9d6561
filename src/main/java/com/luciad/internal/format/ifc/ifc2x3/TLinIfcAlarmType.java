/*
 * Stores a single predefined-type enum with no validation, null until set, and passes itself to
 * the visitor's alarm-type method when accepted.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAlarmType.
 * </p>
 */
public class TLinIfcAlarmType extends ALinIfcDistributionControlElementType {

  private ELinIfcAlarmTypeEnum predefinedType;

  public ELinIfcAlarmTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlarmTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAlarmType(this);
  }
}
