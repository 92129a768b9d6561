/*
 * Work control carrying a work plan predefined-type enum; accept sends visitors to
 * visitIfcWorkPlan.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWorkPlan extends ALinIfcWorkControl {

  /**
   * Null until setPredefinedType stores a value.
   */
  private ELinIfcWorkPlanTypeEnum predefinedType;

  public ELinIfcWorkPlanTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWorkPlanTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWorkPlan( this );
  }
}
