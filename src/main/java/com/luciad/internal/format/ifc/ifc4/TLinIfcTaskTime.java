package com.luciad.internal.format.ifc.ifc4;

/**
 * Holds the scheduling times of a task as plain fields. Nothing here checks that the start and
 * finish values come in order, so the calculated values may disagree with each other.
 */
public class TLinIfcTaskTime extends ALinIfcSchedulingTime {

  /**
   * Determines whether the duration of the task (sum times) is based on hours of work, elapsed time, or a combination of both.
   */
  private ELinIfcTaskDurationEnum durationType;
  /**
   * The amount of time the Task is scheduled to take from start to end time.
   */
  private TLinIfcDuration scheduleDuration;
  /**
   * Planned start of the task. Every field has no default and stays null until its setter is
   * called.
   */
  private TLinIfcDateTime scheduleStart;
  /**
   * Planned finish of the task. Nothing here derives it from the start and the duration.
   */
  private TLinIfcDateTime scheduleFinish;
  /**
   * The calculated date and time of the earliest start of this Task.
   */
  private TLinIfcDateTime earlyStart;
  /**
   * The calculated date and time of the earliest finish of this Task.
   */
  private TLinIfcDateTime earlyFinish;
  /**
   * The calculated date and time of the latest start of this Task.
   */
  private TLinIfcDateTime lateStart;
  /**
   * The calculated date and time of the latest finish of this Task.
   */
  private TLinIfcDateTime lateFinish;
  /**
   * The calculated amount of time that this Task may be delayed from the early start time without delaying the early start
   * of any immediately following Task.
   */
  private TLinIfcDuration freeFloat;
  /**
   * The calculated amount of time that this Task may be delayed from the early start time without delaying the project finish date.
   */
  private TLinIfcDuration totalFloat;
  /**
   * Indicates whether the Task is on the critical path (if TRUE) or off the critical path (if FALSE).
   */
  private TLinIfcBoolean isCritical;
  /**
   * The date and time that the Task status was updated by a work completion update.
   */
  private TLinIfcDateTime statusTime;
  /**
   * The amount of time elapsed from the task actual start.
   */
  private TLinIfcDuration actualDuration;
  /**
   * The date and time of actual start of the Task.
   */
  private TLinIfcDateTime actualStart;
  /**
   * The date and time of actual finish of the Task.
   */
  private TLinIfcDateTime actualFinish;
  /**
   * The amount of time left until the Task is finished.
   */
  private TLinIfcDuration remainingTime;
  /**
   * Percentage of work completed.
   */
  private TLinIfcPositiveRatioMeasure completion;

  public ELinIfcTaskDurationEnum getDurationType() {
    return durationType;
  }

  public void setDurationType( ELinIfcTaskDurationEnum durationType ) {
    this.durationType = durationType;
  }

  public TLinIfcDuration getScheduleDuration() {
    return scheduleDuration;
  }

  public void setScheduleDuration( TLinIfcDuration scheduleDuration ) {
    this.scheduleDuration = scheduleDuration;
  }

  public TLinIfcDateTime getScheduleStart() {
    return scheduleStart;
  }

  public void setScheduleStart( TLinIfcDateTime scheduleStart ) {
    this.scheduleStart = scheduleStart;
  }

  public TLinIfcDateTime getScheduleFinish() {
    return scheduleFinish;
  }

  public void setScheduleFinish( TLinIfcDateTime scheduleFinish ) {
    this.scheduleFinish = scheduleFinish;
  }

  public TLinIfcDateTime getEarlyStart() {
    return earlyStart;
  }

  public void setEarlyStart( TLinIfcDateTime earlyStart ) {
    this.earlyStart = earlyStart;
  }

  public TLinIfcDateTime getEarlyFinish() {
    return earlyFinish;
  }

  public void setEarlyFinish( TLinIfcDateTime earlyFinish ) {
    this.earlyFinish = earlyFinish;
  }

  public TLinIfcDateTime getLateStart() {
    return lateStart;
  }

  public void setLateStart( TLinIfcDateTime lateStart ) {
    this.lateStart = lateStart;
  }

  public TLinIfcDateTime getLateFinish() {
    return lateFinish;
  }

  public void setLateFinish( TLinIfcDateTime lateFinish ) {
    this.lateFinish = lateFinish;
  }

  public TLinIfcDuration getFreeFloat() {
    return freeFloat;
  }

  public void setFreeFloat( TLinIfcDuration freeFloat ) {
    this.freeFloat = freeFloat;
  }

  public TLinIfcDuration getTotalFloat() {
    return totalFloat;
  }

  public void setTotalFloat( TLinIfcDuration totalFloat ) {
    this.totalFloat = totalFloat;
  }

  public TLinIfcBoolean getIsCritical() {
    return isCritical;
  }

  public void setIsCritical( TLinIfcBoolean isCritical ) {
    this.isCritical = isCritical;
  }

  public TLinIfcDateTime getStatusTime() {
    return statusTime;
  }

  public void setStatusTime( TLinIfcDateTime statusTime ) {
    this.statusTime = statusTime;
  }

  public TLinIfcDuration getActualDuration() {
    return actualDuration;
  }

  public void setActualDuration( TLinIfcDuration actualDuration ) {
    this.actualDuration = actualDuration;
  }

  public TLinIfcDateTime getActualStart() {
    return actualStart;
  }

  public void setActualStart( TLinIfcDateTime actualStart ) {
    this.actualStart = actualStart;
  }

  public TLinIfcDateTime getActualFinish() {
    return actualFinish;
  }

  public void setActualFinish( TLinIfcDateTime actualFinish ) {
    this.actualFinish = actualFinish;
  }

  public TLinIfcDuration getRemainingTime() {
    return remainingTime;
  }

  public void setRemainingTime( TLinIfcDuration remainingTime ) {
    this.remainingTime = remainingTime;
  }

  public TLinIfcPositiveRatioMeasure getCompletion() {
    return completion;
  }

  public void setCompletion( TLinIfcPositiveRatioMeasure completion ) {
    this.completion = completion;
  }

  /**
   * Double dispatch: the visitor gets this object as a task time. Subclasses override this so the
   * visitor sees the more specific type.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTaskTime( this );
  }
}
