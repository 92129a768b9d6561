/*
 * Stores the scheduling data of a work control as independent mutable fields on top of
 * ALinIfcControl: creation date, creators, purpose, duration, total float, and start and finish
 * times. Concrete subclasses supply accept, and no method here derives one time value from
 * another.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcWorkControl
 * Explicit attributes:
 *   CreationDate : IfcDateTime
 *   Creators : OPTIONAL SET [1:?] OF IfcPerson
 *   Purpose : OPTIONAL IfcLabel
 *   Duration : OPTIONAL IfcDuration
 *   TotalFloat : OPTIONAL IfcDuration
 *   StartTime : IfcDateTime
 *   FinishTime : OPTIONAL IfcDateTime
 */
public abstract class ALinIfcWorkControl extends ALinIfcControl {
  private TLinIfcDateTime creationDate;
  /**
   * Documented as an optional set of at least one person, but the setter does not enforce that
   * bound, so an empty set is stored as given and null stands for absent.
   */
  private Set<TLinIfcPerson> creators;
  private TLinIfcLabel purpose;
  /**
   * Duration and totalFloat share the TLinIfcDuration type, so swapping their setter calls would
   * compile without error.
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
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
