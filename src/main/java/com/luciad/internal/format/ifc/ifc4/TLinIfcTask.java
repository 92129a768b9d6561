package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcTask extends ALinIfcProcess {

  private TLinIfcLabel status;

  private TLinIfcLabel workMethod;

  private TLinIfcBoolean isMilestone;

  /**
   * Priority orders the tasks within their list. Its range and whether lower values come first are
   * not checked here.
   */
  private TLinIfcInteger priority;

  private TLinIfcTaskTime taskTime;

  /**
   * This may be null; no default value is assigned.
   */
  private ELinIfcTaskTypeEnum predefinedType;

  /**
   * Reports the actual status of the task.
   */
  public TLinIfcLabel getStatus() {
    return this.status;
  }

  public void setStatus(TLinIfcLabel aStatus) {
    status = aStatus;
  }

  /**
   * Reports the work method applied to the task.
   */
  public TLinIfcLabel getWorkMethod() {
    return this.workMethod;
  }

  public void setWorkMethod(TLinIfcLabel aWorkMethod) {
    workMethod = aWorkMethod;
  }

  /**
   * Reports whether the task is a milestone.
   */
  public TLinIfcBoolean getIsMilestone() {
    return this.isMilestone;
  }

  public void setIsMilestone(TLinIfcBoolean aIsMilestone) {
    isMilestone = aIsMilestone;
  }

  /**
   * Reports the order in which the task has to be considered in the list.
   */
  public TLinIfcInteger getPriority() {
    return this.priority;
  }

  public void setPriority(TLinIfcInteger aPriority) {
    priority = aPriority;
  }

  /**
   * Contains the time scheduled for planning and tracking the progress of tasks.
   */
  public TLinIfcTaskTime getTaskTime() {
    return this.taskTime;
  }

  public void setTaskTime(TLinIfcTaskTime aTaskTime) {
    taskTime = aTaskTime;
  }

  public ELinIfcTaskTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcTaskTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTask(this);
  }
}
