/*
 * Carries a flat record of time values for a resource: the schedule-prefixed durations, dates,
 * usage ratios and contour label, a leveling delay, an over-allocation flag and a status time,
 * then the matching actual and remaining figures and a completion ratio. Each attribute is an
 * independent reference with a plain getter and setter. Nothing is derived, validated or kept
 * consistent between the attributes, so an actual finish earlier than the actual start is stored
 * unchanged. Every field starts null until its setter is called, and accept hands the object to
 * the visitor's resource-time method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcResourceTime extends ALinIfcSchedulingTime {

  public TLinIfcDuration getScheduleWork() {
    return scheduleWork;
  }

  /**
   * The stored object is the caller's own instance, so later changes to it show through the
   * getter.
   */
  public void setScheduleWork(TLinIfcDuration scheduleWork) {
    this.scheduleWork = scheduleWork;
  }

  public TLinIfcPositiveRatioMeasure getScheduleUsage() {
    return scheduleUsage;
  }

  public void setScheduleUsage(TLinIfcPositiveRatioMeasure scheduleUsage) {
    this.scheduleUsage = scheduleUsage;
  }

  public TLinIfcDateTime getScheduleStart() {
    return scheduleStart;
  }

  public void setScheduleStart(TLinIfcDateTime scheduleStart) {
    this.scheduleStart = scheduleStart;
  }

  public TLinIfcDateTime getScheduleFinish() {
    return scheduleFinish;
  }

  public void setScheduleFinish(TLinIfcDateTime scheduleFinish) {
    this.scheduleFinish = scheduleFinish;
  }

  public TLinIfcLabel getScheduleContour() {
    return scheduleContour;
  }

  public void setScheduleContour(TLinIfcLabel scheduleContour) {
    this.scheduleContour = scheduleContour;
  }

  public TLinIfcDuration getLevelingDelay() {
    return levelingDelay;
  }

  public void setLevelingDelay(TLinIfcDuration levelingDelay) {
    this.levelingDelay = levelingDelay;
  }

  /**
   * A wrapper object rather than a primitive, so null can mark an unset flag apart from a false
   * one.
   */
  public TLinIfcBoolean getIsOverAllocated() {
    return isOverAllocated;
  }

  public void setIsOverAllocated(TLinIfcBoolean isOverAllocated) {
    this.isOverAllocated = isOverAllocated;
  }

  public TLinIfcDateTime getStatusTime() {
    return statusTime;
  }

  public void setStatusTime(TLinIfcDateTime statusTime) {
    this.statusTime = statusTime;
  }

  public TLinIfcDuration getActualWork() {
    return actualWork;
  }

  public void setActualWork(TLinIfcDuration actualWork) {
    this.actualWork = actualWork;
  }

  public TLinIfcPositiveRatioMeasure getActualUsage() {
    return actualUsage;
  }

  public void setActualUsage(TLinIfcPositiveRatioMeasure actualUsage) {
    this.actualUsage = actualUsage;
  }

  public TLinIfcDateTime getActualStart() {
    return actualStart;
  }

  public void setActualStart(TLinIfcDateTime actualStart) {
    this.actualStart = actualStart;
  }

  public TLinIfcDateTime getActualFinish() {
    return actualFinish;
  }

  public void setActualFinish(TLinIfcDateTime actualFinish) {
    this.actualFinish = actualFinish;
  }

  public TLinIfcDuration getRemainingWork() {
    return remainingWork;
  }

  public void setRemainingWork(TLinIfcDuration remainingWork) {
    this.remainingWork = remainingWork;
  }

  public TLinIfcPositiveRatioMeasure getRemainingUsage() {
    return remainingUsage;
  }

  public void setRemainingUsage(TLinIfcPositiveRatioMeasure remainingUsage) {
    this.remainingUsage = remainingUsage;
  }

  /**
   * Not computed from the actual or remaining work; it returns only what a caller stored.
   */
  public TLinIfcPositiveRatioMeasure getCompletion() {
    return completion;
  }

  public void setCompletion(TLinIfcPositiveRatioMeasure completion) {
    this.completion = completion;
  }

  /**
   * These fields come after the accessors that use them; Java resolves field names across the
   * whole class body, so this order has no effect on behaviour.
   */
  private TLinIfcDuration scheduleWork;
  private TLinIfcPositiveRatioMeasure scheduleUsage;
  private TLinIfcDateTime scheduleStart;
  private TLinIfcDateTime scheduleFinish;
  private TLinIfcLabel scheduleContour;
  private TLinIfcDuration levelingDelay;
  private TLinIfcBoolean isOverAllocated;
  private TLinIfcDateTime statusTime;
  private TLinIfcDuration actualWork;
  private TLinIfcPositiveRatioMeasure actualUsage;
  private TLinIfcDateTime actualStart;
  private TLinIfcDateTime actualFinish;
  private TLinIfcDuration remainingWork;
  private TLinIfcPositiveRatioMeasure remainingUsage;
  private TLinIfcPositiveRatioMeasure completion;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcResourceTime(this);
  }
}
