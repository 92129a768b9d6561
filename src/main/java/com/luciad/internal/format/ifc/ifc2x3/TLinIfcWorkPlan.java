package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWorkPlan Class.
 * <br/><br/>
 *
 * The IfcWorkPlan is used to define a plan of work. A specific IfcWorkPlan is realized by a number
 * of work tasks defined by an associated number of work schedules. The work tasks are bound to
 * resources, such as labor, equipment or material resources, for execution. The work plan can also
 * be decomposed into sub plan. NOTE The IfcWorkPlan does not have any dates by itself. The
 * associated schedule defines the dates.
 *
 * <pre>
 * ENTITY IfcWorkPlan
 * SUBTYPE OF (ALinIfcWorkControl);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcWorkPlan extends ALinIfcWorkControl
{

  /**
   * Has no attributes of its own; dates come from the associated work schedules, not from the
   * plan.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWorkPlan( this );
  }

}
