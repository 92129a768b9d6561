/*
 * Extends the control assignment with a schedule time reference, and reports itself through
 * visitIfcRelAssignsTasks instead of the inherited visitIfcRelAssignsToControl.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsTasks extends TLinIfcRelAssignsToControl {

  private TLinIfcScheduleTimeControl fTimeForTask;

  public TLinIfcScheduleTimeControl getTimeForTask() {
    return fTimeForTask;
  }

  public void setTimeForTask(TLinIfcScheduleTimeControl aTimeForTask) {
    fTimeForTask = aTimeForTask;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsTasks(this);
  }
}
