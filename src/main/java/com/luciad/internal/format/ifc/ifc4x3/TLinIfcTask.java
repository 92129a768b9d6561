/*
 * Extends a process with task data: status and work method labels, a milestone flag, an integer
 * priority, a task time object and a predefined type enum. All six fields are independent and
 * stored as given, so none needs setting before another, and accept routes to the task callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTask extends ALinIfcProcess {

  private TLinIfcLabel status;
  private TLinIfcLabel workMethod;
  private TLinIfcBoolean isMilestone;
  /**
   * Priority is an object reference, so an unset priority reads as null rather than zero.
   */
  private TLinIfcInteger priority;
  private TLinIfcTaskTime taskTime;
  private ELinIfcTaskTypeEnum predefinedType;

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel status) {
    this.status = status;
  }

  public TLinIfcLabel getWorkMethod() {
    return workMethod;
  }

  public void setWorkMethod(TLinIfcLabel workMethod) {
    this.workMethod = workMethod;
  }

  public TLinIfcBoolean getIsMilestone() {
    return isMilestone;
  }

  public void setIsMilestone(TLinIfcBoolean isMilestone) {
    this.isMilestone = isMilestone;
  }

  public TLinIfcInteger getPriority() {
    return priority;
  }

  public void setPriority(TLinIfcInteger priority) {
    this.priority = priority;
  }

  public TLinIfcTaskTime getTaskTime() {
    return taskTime;
  }

  public void setTaskTime(TLinIfcTaskTime taskTime) {
    this.taskTime = taskTime;
  }

  public ELinIfcTaskTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTaskTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTask(this);
  }
}
