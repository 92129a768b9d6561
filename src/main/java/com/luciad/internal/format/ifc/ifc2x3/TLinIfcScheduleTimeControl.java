/*
 * Holds the schedule data of a control object: start and finish points, durations and floats, a
 * critical flag, a status time, a completion ratio and a link to a task assignment. Every field is
 * an independent reference with its own getter and setter, and accept passes the object to a model
 * visitor. Nothing here derives one value from another, so no duration is computed from a start
 * and a finish, and setting one field never changes another.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcScheduleTimeControl
  extends ALinIfcControl {

  /**
   * The eight start and finish fields come in actual, early, late and schedule variants. They are
   * typed by the ILinIfcDateTimeSelect interface, so any object implementing it can be stored.
   */
  private ILinIfcDateTimeSelect actualStart;
  private ILinIfcDateTimeSelect earlyStart;
  private ILinIfcDateTimeSelect lateStart;
  private ILinIfcDateTimeSelect scheduleStart;
  private ILinIfcDateTimeSelect actualFinish;
  private ILinIfcDateTimeSelect earlyFinish;
  private ILinIfcDateTimeSelect lateFinish;
  private ILinIfcDateTimeSelect scheduleFinish;
  /**
   * Seven fields share TLinIfcTimeMeasure: scheduleDuration, actualDuration, remainingTime,
   * freeFloat, totalFloat, startFloat and finishFloat. Each stays null until its own setter is
   * called.
   */
  private TLinIfcTimeMeasure scheduleDuration;
  private TLinIfcTimeMeasure actualDuration;
  private TLinIfcTimeMeasure remainingTime;
  private TLinIfcTimeMeasure freeFloat;
  private TLinIfcTimeMeasure totalFloat;
  /**
   * This is a boxed Boolean, so it has three states: true, false and null for unset. A caller
   * reading it as a primitive must handle null first, because unboxing null throws
   * NullPointerException.
   */
  private Boolean isCritical;
  private ILinIfcDateTimeSelect statusTime;
  private TLinIfcTimeMeasure startFloat;
  private TLinIfcTimeMeasure finishFloat;
  /**
   * Positive ratio type, but the setter stores the value without any range check.
   */
  private TLinIfcPositiveRatioMeasure completion;
  /**
   * A single reference rather than a set, so each call to the setter replaces the earlier
   * assignment.
   */
  private TLinIfcRelAssignsTasks scheduleTimeControlAssigned;

//
// Properties.
//

  public ILinIfcDateTimeSelect getActualStart() {
    return actualStart;
  }

  public void setActualStart(ILinIfcDateTimeSelect aActualStart) {
    actualStart = aActualStart;
  }

  public ILinIfcDateTimeSelect getEarlyStart() {
    return earlyStart;
  }

  public void setEarlyStart(ILinIfcDateTimeSelect aEarlyStart) {
    earlyStart = aEarlyStart;
  }

  public ILinIfcDateTimeSelect getLateStart() {
    return lateStart;
  }

  public void setLateStart(ILinIfcDateTimeSelect aLateStart) {
    lateStart = aLateStart;
  }

  public ILinIfcDateTimeSelect getScheduleStart() {
    return scheduleStart;
  }

  public void setScheduleStart(ILinIfcDateTimeSelect aScheduleStart) {
    scheduleStart = aScheduleStart;
  }

  public ILinIfcDateTimeSelect getActualFinish() {
    return actualFinish;
  }

  public void setActualFinish(ILinIfcDateTimeSelect aActualFinish) {
    actualFinish = aActualFinish;
  }

  public ILinIfcDateTimeSelect getEarlyFinish() {
    return earlyFinish;
  }

  public void setEarlyFinish(ILinIfcDateTimeSelect aEarlyFinish) {
    earlyFinish = aEarlyFinish;
  }

  public ILinIfcDateTimeSelect getLateFinish() {
    return lateFinish;
  }

  public void setLateFinish(ILinIfcDateTimeSelect aLateFinish) {
    lateFinish = aLateFinish;
  }

  public ILinIfcDateTimeSelect getScheduleFinish() {
    return scheduleFinish;
  }

  public void setScheduleFinish(ILinIfcDateTimeSelect aScheduleFinish) {
    scheduleFinish = aScheduleFinish;
  }

  public TLinIfcTimeMeasure getScheduleDuration() {
    return scheduleDuration;
  }

  public void setScheduleDuration(TLinIfcTimeMeasure aScheduleDuration) {
    scheduleDuration = aScheduleDuration;
  }

  public TLinIfcTimeMeasure getActualDuration() {
    return actualDuration;
  }

  public void setActualDuration(TLinIfcTimeMeasure aActualDuration) {
    actualDuration = aActualDuration;
  }

  public TLinIfcTimeMeasure getRemainingTime() {
    return remainingTime;
  }

  public void setRemainingTime(TLinIfcTimeMeasure aRemainingTime) {
    remainingTime = aRemainingTime;
  }

  public TLinIfcTimeMeasure getFreeFloat() {
    return freeFloat;
  }

  public void setFreeFloat(TLinIfcTimeMeasure aFreeFloat) {
    freeFloat = aFreeFloat;
  }

  public TLinIfcTimeMeasure getTotalFloat() {
    return totalFloat;
  }

  public void setTotalFloat(TLinIfcTimeMeasure aTotalFloat) {
    totalFloat = aTotalFloat;
  }

  /**
   * Returns null, not false, when no flag has been set.
   */
  public Boolean isIsCritical() {
    return isCritical;
  }

  public void setIsCritical(Boolean aIsCritical) {
    isCritical = aIsCritical;
  }

  public ILinIfcDateTimeSelect getStatusTime() {
    return statusTime;
  }

  public void setStatusTime(ILinIfcDateTimeSelect aStatusTime) {
    statusTime = aStatusTime;
  }

  public TLinIfcTimeMeasure getStartFloat() {
    return startFloat;
  }

  public void setStartFloat(TLinIfcTimeMeasure aStartFloat) {
    startFloat = aStartFloat;
  }

  public TLinIfcTimeMeasure getFinishFloat() {
    return finishFloat;
  }

  public void setFinishFloat(TLinIfcTimeMeasure aFinishFloat) {
    finishFloat = aFinishFloat;
  }

  public TLinIfcPositiveRatioMeasure getCompletion() {
    return completion;
  }

  public void setCompletion(TLinIfcPositiveRatioMeasure aCompletion) {
    completion = aCompletion;
  }

  public TLinIfcRelAssignsTasks getScheduleTimeControlAssigned() {
    return scheduleTimeControlAssigned;
  }

  public void setScheduleTimeControlAssigned(TLinIfcRelAssignsTasks aScheduleTimeControlAssigned) {
    scheduleTimeControlAssigned = aScheduleTimeControlAssigned;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcScheduleTimeControl(this);
  }
}
