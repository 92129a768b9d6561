/*
 * Mutable record of ownership and change tracking: an owning user and application, a state, a
 * change action, last-modified and creation timestamps, and the last modifying user and
 * application. Every field is independent, starts null and is replaced wholesale by its setter.
 * Nothing here derives one field from another, and nothing updates the modification fields when
 * other fields change. accept passes the record to the visitor's owner-history method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOwnerHistory extends ALinIfc {

  /**
   * The owning user and the last-modifying user share a type and may be the same object; the class
   * neither requires nor prevents that.
   */
  private TLinIfcPersonAndOrganization owningUser;
  private TLinIfcApplication owningApplication;
  private ELinIfcStateEnum state;
  private ELinIfcChangeActionEnum changeAction;
  /**
   * Timestamps are kept as their wrapper objects, and this class never compares the creation date
   * with the last-modified date.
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

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOwnerHistory(this);
  }

}
