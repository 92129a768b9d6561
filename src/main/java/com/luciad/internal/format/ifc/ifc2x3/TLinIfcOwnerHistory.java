/*
 * Groups ownership and change-tracking values: the owning user and application, a state, a change
 * action, the last modifying user and application, and two timestamps. Every field is an
 * independent nullable reference written through its own setter, and accept passes this object to
 * visitIfcOwnerHistory.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOwnerHistory extends ALinIfc {

  /**
   * Has the same type as lastModifyingUser, so one person-and-organization instance may be shared
   * by both fields; changes made to that shared object show through either getter.
   */
  private TLinIfcPersonAndOrganization owningUser;
  private TLinIfcApplication owningApplication;
  private ELinIfcStateEnum state;
  private ELinIfcChangeActionEnum changeAction;
  /**
   * No ordering against creationDate is checked here; each setter stores its timestamp exactly as
   * given.
   */
  private TLinIfcTimeStamp lastModifiedDate;
  private TLinIfcPersonAndOrganization lastModifyingUser;
  private TLinIfcApplication lastModifyingApplication;
  private TLinIfcTimeStamp creationDate;

  public TLinIfcPersonAndOrganization getOwningUser() {
    return owningUser;
  }

  public void setOwningUser(TLinIfcPersonAndOrganization owningUser) {
    this.owningUser = owningUser;
  }

  public TLinIfcApplication getOwningApplication() {
    return owningApplication;
  }

  public void setOwningApplication(TLinIfcApplication owningApplication) {
    this.owningApplication = owningApplication;
  }

  public ELinIfcStateEnum getState() {
    return state;
  }

  public void setState(ELinIfcStateEnum state) {
    this.state = state;
  }

  public ELinIfcChangeActionEnum getChangeAction() {
    return changeAction;
  }

  public void setChangeAction(ELinIfcChangeActionEnum changeAction) {
    this.changeAction = changeAction;
  }

  public TLinIfcTimeStamp getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(TLinIfcTimeStamp lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }

  public TLinIfcPersonAndOrganization getLastModifyingUser() {
    return lastModifyingUser;
  }

  public void setLastModifyingUser(TLinIfcPersonAndOrganization lastModifyingUser) {
    this.lastModifyingUser = lastModifyingUser;
  }

  public TLinIfcApplication getLastModifyingApplication() {
    return lastModifyingApplication;
  }

  public void setLastModifyingApplication(TLinIfcApplication lastModifyingApplication) {
    this.lastModifyingApplication = lastModifyingApplication;
  }

  public TLinIfcTimeStamp getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(TLinIfcTimeStamp creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * Double dispatch: the visitor's overload for this concrete type receives the instance.
   */
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcOwnerHistory(this);
  }
}
