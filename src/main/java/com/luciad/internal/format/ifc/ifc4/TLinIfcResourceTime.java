package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcResourceTime defines all the scheduling specific attributes for a resource. This information is used to describe various times for the use of resources.
 */
public class TLinIfcResourceTime extends ALinIfcSchedulingTime {

  /**
   * Definition from IfcResourceTime:
   * Schedule work is the length of time during the working period that is allocated to this activity. A planned effort is the working time required to complete a task, regardless of the number of resources assigned to the task.
   */
  private TLinIfcDuration scheduleWork;

  /**
   * Definition from IfcResourceTime:
   * Schedule usage is the percentage of a resource that is scheduled to work on every work day.
   */
  private TLinIfcPositiveRatioMeasure scheduleUsage;

  /**
   * Definition from IfcResourceTime:
   * Schedule start is the date that this task is currently scheduled to start at.
   */
  private TLinIfcDateTime scheduleStart;

  /**
   * Definition from IfcResourceTime:
   * Schedule finish is the date that this task is currently scheduled to finish at.
   */
  private TLinIfcDateTime scheduleFinish;

  /**
   * Definition from IfcResourceTime:
   * Schedule contour is an arbitrary label which can be used for interpretation by applications.
   */
  private TLinIfcLabel scheduleContour;

  /**
   * Definition from IfcResourceTime:
   * Leveling delay indicates that when scheduling the activity the ScheduleStart should be delayed by this amount.
   */
  private TLinIfcDuration levelingDelay;

  /**
   * Definition from IfcResourceTime:
   * Is overallocated is TRUE if more is scheduled than is available.
   */
  private TLinIfcBoolean isOverAllocated;

  /**
   * Definition from IfcResourceTime:
   * Status time is the date at which the actual and remaining values were taken.
   */
  private TLinIfcDateTime statusTime;

  /**
   * Definition from IfcResourceTime:
   * Actual work is the length of time in working periods that is actually used for the activity
   */
  private TLinIfcDuration actualWork;

  /**
   * Definition from IfcResourceTime:
   * Actual usage is the percentage of the resource used
   */
  private TLinIfcPositiveRatioMeasure actualUsage;

  /**
   * Definition from IfcResourceTime:
   * Actual start is the date the actual work first commenced on the task.
   */
  private TLinIfcDateTime actualStart;

  /**
   * Definition from IfcResourceTime:
   * Actual finish is the date the actual work was completed.
   */
  private TLinIfcDateTime actualFinish;

  /**
   * Definition from IfcResourceTime:
   * Remaining work is the length of time that remains to complete the task to the point that it is completed.
   */
  private TLinIfcDuration remainingWork;

  /**
   * Definition from IfcResourceTime:
   * Remaining usage is the average usage resources as a percentage, assigned to the activity, expect to use during the remaining duration of the activity.
   */
  private TLinIfcPositiveRatioMeasure remainingUsage;

  /**
   * Definition from IfcResourceTime:
   * Completion is the percentage which indicates what portion of work has been completed.
   */
  private TLinIfcPositiveRatioMeasure completion;

  public TLinIfcDuration getScheduleWork() {
    return scheduleWork;
  }

  /**
   * Every field in this class is stored as given and may stay null. No value is worked out from
   * the others, so setting start and work does not fill in finish.
   */
  public void setScheduleWork(TLinIfcDuration aScheduleWork) {
    scheduleWork = aScheduleWork;
  }

  public TLinIfcPositiveRatioMeasure getScheduleUsage() {
    return scheduleUsage;
  }

  /**
   * The type name asks for a positive ratio, but this setter does not check it.
   */
  public void setScheduleUsage(TLinIfcPositiveRatioMeasure aScheduleUsage) {
    scheduleUsage = aScheduleUsage;
  }

  public TLinIfcDateTime getScheduleStart() {
    return scheduleStart;
  }

  /**
   * Start and finish are not checked against each other, so finish may be set before start.
   */
  public void setScheduleStart(TLinIfcDateTime aScheduleStart) {
    scheduleStart = aScheduleStart;
  }

  public TLinIfcDateTime getScheduleFinish() {
    return scheduleFinish;
  }

  public void setScheduleFinish(TLinIfcDateTime aScheduleFinish) {
    scheduleFinish = aScheduleFinish;
  }

  public TLinIfcLabel getScheduleContour() {
    return scheduleContour;
  }

  public void setScheduleContour(TLinIfcLabel aScheduleContour) {
    scheduleContour = aScheduleContour;
  }

  public TLinIfcDuration getLevelingDelay() {
    return levelingDelay;
  }

  /**
   * The delay is only stored. It is not added to scheduleStart here.
   */
  public void setLevelingDelay(TLinIfcDuration aLevelingDelay) {
    levelingDelay = aLevelingDelay;
  }

  public TLinIfcBoolean getIsOverAllocated() {
    return isOverAllocated;
  }

  /**
   * Stored as given; nothing here compares scheduled against available amounts.
   */
  public void setIsOverAllocated(TLinIfcBoolean aIsOverAllocated) {
    isOverAllocated = aIsOverAllocated;
  }

  public TLinIfcDateTime getStatusTime() {
    return statusTime;
  }

  public void setStatusTime(TLinIfcDateTime aStatusTime) {
    statusTime = aStatusTime;
  }

  public TLinIfcDuration getActualWork() {
    return actualWork;
  }

  /**
   * Actual values are not checked against statusTime, even though statusTime tells when they were
   * taken.
   */
  public void setActualWork(TLinIfcDuration aActualWork) {
    actualWork = aActualWork;
  }

  public TLinIfcPositiveRatioMeasure getActualUsage() {
    return actualUsage;
  }

  public void setActualUsage(TLinIfcPositiveRatioMeasure aActualUsage) {
    actualUsage = aActualUsage;
  }

  public TLinIfcDateTime getActualStart() {
    return actualStart;
  }

  public void setActualStart(TLinIfcDateTime aActualStart) {
    actualStart = aActualStart;
  }

  public TLinIfcDateTime getActualFinish() {
    return actualFinish;
  }

  public void setActualFinish(TLinIfcDateTime aActualFinish) {
    actualFinish = aActualFinish;
  }

  public TLinIfcDuration getRemainingWork() {
    return remainingWork;
  }

  /**
   * The remaining work is not worked out from scheduleWork and actualWork, so the three can
   * disagree.
   */
  public void setRemainingWork(TLinIfcDuration aRemainingWork) {
    remainingWork = aRemainingWork;
  }

  public TLinIfcPositiveRatioMeasure getRemainingUsage() {
    return remainingUsage;
  }

  public void setRemainingUsage(TLinIfcPositiveRatioMeasure aRemainingUsage) {
    remainingUsage = aRemainingUsage;
  }

  public TLinIfcPositiveRatioMeasure getCompletion() {
    return completion;
  }

  /**
   * Completion is not derived from the work values. The scale of the ratio is not set by this
   * class.
   */
  public void setCompletion(TLinIfcPositiveRatioMeasure aCompletion) {
    completion = aCompletion;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcResourceTime(TLinIfcResourceTime)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only, not the parent scheduling-time handler.
    aVisitor.visitIfcResourceTime(this);
  }
}
