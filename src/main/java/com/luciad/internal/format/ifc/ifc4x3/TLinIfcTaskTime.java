/*
 * Stores seventeen independent scheduling values for one object of the scheduling-time hierarchy:
 * a duration-kind enum, planned, early, late and actual start and finish times, durations, floats,
 * a critical flag, a status time and a completion ratio. Each value is a reference held in its own
 * private field and is read and replaced through a matching getter and setter pair. accept hands
 * the object to a visitor by calling the visitor method specific to this type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTaskTime extends ALinIfcSchedulingTime {

  /**
   * Every field starts as null and nothing here fills in defaults, so a reader must treat any
   * getter result as possibly absent.
   */
  private ELinIfcTaskDurationEnum durationType;
  private TLinIfcDuration scheduleDuration;
  private TLinIfcDateTime scheduleStart;
  private TLinIfcDateTime scheduleFinish;
  private TLinIfcDateTime earlyStart;
  private TLinIfcDateTime earlyFinish;
  private TLinIfcDateTime lateStart;
  private TLinIfcDateTime lateFinish;
  private TLinIfcDuration freeFloat;
  private TLinIfcDuration totalFloat;
  private TLinIfcBoolean isCritical;
  private TLinIfcDateTime statusTime;
  private TLinIfcDuration actualDuration;
  private TLinIfcDateTime actualStart;
  private TLinIfcDateTime actualFinish;
  private TLinIfcDuration remainingTime;
  private TLinIfcPositiveRatioMeasure completion;

  public ELinIfcTaskDurationEnum getDurationType() {
    return durationType;
  }

  public void setDurationType(ELinIfcTaskDurationEnum durationType) {
    this.durationType = durationType;
  }

  public TLinIfcDuration getScheduleDuration() {
    return scheduleDuration;
  }

  public void setScheduleDuration(TLinIfcDuration scheduleDuration) {
    this.scheduleDuration = scheduleDuration;
  }

  public TLinIfcDateTime getScheduleStart() {
    return scheduleStart;
  }

  /**
   * Each setter replaces one field on its own. Changing scheduleStart does not recompute
   * scheduleFinish or scheduleDuration, so a caller that edits one value must keep the related
   * values consistent itself.
   */
  public void setScheduleStart(TLinIfcDateTime scheduleStart) {
    this.scheduleStart = scheduleStart;
  }

  public TLinIfcDateTime getScheduleFinish() {
    return scheduleFinish;
  }

  public void setScheduleFinish(TLinIfcDateTime scheduleFinish) {
    this.scheduleFinish = scheduleFinish;
  }

  public TLinIfcDateTime getEarlyStart() {
    return earlyStart;
  }

  public void setEarlyStart(TLinIfcDateTime earlyStart) {
    this.earlyStart = earlyStart;
  }

  public TLinIfcDateTime getEarlyFinish() {
    return earlyFinish;
  }

  public void setEarlyFinish(TLinIfcDateTime earlyFinish) {
    this.earlyFinish = earlyFinish;
  }

  public TLinIfcDateTime getLateStart() {
    return lateStart;
  }

  public void setLateStart(TLinIfcDateTime lateStart) {
    this.lateStart = lateStart;
  }

  public TLinIfcDateTime getLateFinish() {
    return lateFinish;
  }

  public void setLateFinish(TLinIfcDateTime lateFinish) {
    this.lateFinish = lateFinish;
  }

  public TLinIfcDuration getFreeFloat() {
    return freeFloat;
  }

  public void setFreeFloat(TLinIfcDuration freeFloat) {
    this.freeFloat = freeFloat;
  }

  public TLinIfcDuration getTotalFloat() {
    return totalFloat;
  }

  public void setTotalFloat(TLinIfcDuration totalFloat) {
    this.totalFloat = totalFloat;
  }

  public TLinIfcBoolean getIsCritical() {
    return isCritical;
  }

  /**
   * The flag is held as a TLinIfcBoolean reference rather than a primitive, so it can be null and
   * callers cannot assume a false default.
   */
  public void setIsCritical(TLinIfcBoolean isCritical) {
    this.isCritical = isCritical;
  }

  public TLinIfcDateTime getStatusTime() {
    return statusTime;
  }

  public void setStatusTime(TLinIfcDateTime statusTime) {
    this.statusTime = statusTime;
  }

  public TLinIfcDuration getActualDuration() {
    return actualDuration;
  }

  public void setActualDuration(TLinIfcDuration actualDuration) {
    this.actualDuration = actualDuration;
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

  public TLinIfcDuration getRemainingTime() {
    return remainingTime;
  }

  public void setRemainingTime(TLinIfcDuration remainingTime) {
    this.remainingTime = remainingTime;
  }

  public TLinIfcPositiveRatioMeasure getCompletion() {
    return completion;
  }

  public void setCompletion(TLinIfcPositiveRatioMeasure completion) {
    this.completion = completion;
  }

  /**
   * Passing this to visitIfcTaskTime lets the visitor choose its handling by the runtime type. A
   * subclass that overrides accept, as TLinIfcTaskTimeRecurring does, is routed to its own visitor
   * method instead.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTaskTime(this);
  }
}
