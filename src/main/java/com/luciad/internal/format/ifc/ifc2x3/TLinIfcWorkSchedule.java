package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWorkSchedule Class.
 * <br/><br/>
 *
 * The IfcWorkSchedule is used to define a schedule that defines a specific plan of work related
 * activities. A specific IfcWorkSchedule is realized by a number of work tasks defined. The work
 * tasks can be nested. The work tasks are bound to resources, such as labor, equipment or material
 * resources for execution. NOTE: The IfcWorkSchedule does not have a duration and schedule by
 * itself. The associated tasks define the time distribution, duration and other attributes.
 *
 * <pre>
 * ENTITY IfcWorkSchedule
 * SUBTYPE OF (ALinIfcWorkControl);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcWorkSchedule extends ALinIfcWorkControl
{

  /**
   * Has no attributes of its own; duration and timing come from its tasks, which is why none are
   * stored here.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWorkSchedule( this );
  }

}
