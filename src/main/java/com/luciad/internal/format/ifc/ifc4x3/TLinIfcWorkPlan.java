/*
 * Work control subclass that adds only a predefined type field and routes accept to the visitor's
 * work plan method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWorkPlan extends ALinIfcWorkControl {

  private ELinIfcWorkPlanTypeEnum predefinedType;

  public ELinIfcWorkPlanTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcWorkPlanTypeEnum aValue) {
    predefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWorkPlan(this);
  }
}
