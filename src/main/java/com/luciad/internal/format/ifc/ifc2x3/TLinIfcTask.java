/*
 * Adds a task's identifier, status, work method, milestone flag and priority to ALinIfcProcess as
 * plain stored values, and sends visitors to visitIfcTask.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTask extends ALinIfcProcess {

  private TLinIfcIdentifier taskId;
  private TLinIfcLabel status;
  private TLinIfcLabel workMethod;
  /**
   * isMilestone and priority are boxed, so either can be null for unset; unboxing a null into
   * boolean or int throws NullPointerException.
   */
  private Boolean isMilestone;
  /**
   * No range is enforced, so any Integer, negatives included, is stored.
   */
  private Integer priority;

  public TLinIfcTask() {
  }

  public TLinIfcIdentifier getTaskId() {
    return taskId;
  }

  public void setTaskId(TLinIfcIdentifier aTaskId) {
    taskId = aTaskId;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel aStatus) {
    status = aStatus;
  }

  public TLinIfcLabel getWorkMethod() {
    return workMethod;
  }

  public void setWorkMethod(TLinIfcLabel aWorkMethod) {
    workMethod = aWorkMethod;
  }

  public Boolean isIsMilestone() {
    return isMilestone;
  }

  public void setIsMilestone(Boolean aIsMilestone) {
    isMilestone = aIsMilestone;
  }

  public Integer getPriority() {
    return priority;
  }

  public void setPriority(Integer aPriority) {
    priority = aPriority;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTask(this);
  }
}
