/*
 * Extends a control object with work data: creation date, creators, purpose, duration, total
 * float, and start and finish times. Each is held as an independent mutable field. Setters assign
 * values without checks, and subclasses must implement accept for a model visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcWorkControl extends ALinIfcControl {

  private TLinIfcDateTime creationDate;
  /**
   * The caller's set is stored itself, so later changes to it show through here.
   */
  private Set<TLinIfcPerson> creators;
  private TLinIfcLabel purpose;
  /**
   * Set on its own; nothing here derives duration from startTime and finishTime or checks that
   * they agree.
   */
  private TLinIfcDuration duration;
  private TLinIfcDuration totalFloat;
  private TLinIfcDateTime startTime;
  private TLinIfcDateTime finishTime;

  public TLinIfcDateTime getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(TLinIfcDateTime creationDate) {
    this.creationDate = creationDate;
  }

  public Set<TLinIfcPerson> getCreators() {
    return creators;
  }

  public void setCreators(Set<TLinIfcPerson> creators) {
    this.creators = creators;
  }

  public TLinIfcLabel getPurpose() {
    return purpose;
  }

  public void setPurpose(TLinIfcLabel purpose) {
    this.purpose = purpose;
  }

  public TLinIfcDuration getDuration() {
    return duration;
  }

  public void setDuration(TLinIfcDuration duration) {
    this.duration = duration;
  }

  public TLinIfcDuration getTotalFloat() {
    return totalFloat;
  }

  public void setTotalFloat(TLinIfcDuration totalFloat) {
    this.totalFloat = totalFloat;
  }

  public TLinIfcDateTime getStartTime() {
    return startTime;
  }

  public void setStartTime(TLinIfcDateTime startTime) {
    this.startTime = startTime;
  }

  public TLinIfcDateTime getFinishTime() {
    return finishTime;
  }

  public void setFinishTime(TLinIfcDateTime finishTime) {
    this.finishTime = finishTime;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
