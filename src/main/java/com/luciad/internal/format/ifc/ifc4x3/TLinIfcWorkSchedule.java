/*
 * Work control subclass that adds only a predefined type field and routes accept to the visitor's
 * work schedule method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWorkSchedule extends ALinIfcWorkControl {

  private ELinIfcWorkScheduleTypeEnum predefinedType;

  public ELinIfcWorkScheduleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcWorkScheduleTypeEnum aValue) {
    predefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWorkSchedule(this);
  }
}
