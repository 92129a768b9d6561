/*
 * Records ownership and change tracking for an entity: the owning and last modifying user and
 * application, a state, a change action, and creation and last modification timestamps. The fields
 * are independent: no setter updates another, so setting lastModifiedDate leaves lastModifyingUser
 * and changeAction as they were.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOwnerHistory extends ALinIfc {

  /**
   * Owner and last modifier share a type, so one person-and-organization object may fill both
   * fields.
   */
  private TLinIfcPersonAndOrganization owningUser;
  private TLinIfcApplication owningApplication;
  /**
   * State and change action are enums that stay null until set.
   */
  private ELinIfcStateEnum state;
  private ELinIfcChangeActionEnum changeAction;
  private TLinIfcTimeStamp lastModifiedDate;
  private TLinIfcPersonAndOrganization lastModifyingUser;
  private TLinIfcApplication lastModifyingApplication;
  /**
   * Creation and last modification dates are separate fields, and nothing here checks that
   * creation comes before the last change.
   */
  private TLinIfcTimeStamp creationDate;

  public TLinIfcPersonAndOrganization getOwningUser() {
    return owningUser;
  }

  public void setOwningUser( TLinIfcPersonAndOrganization aOwningUser ) {
    owningUser = aOwningUser;
  }

  public TLinIfcApplication getOwningApplication() {
    return owningApplication;
  }

  public void setOwningApplication( TLinIfcApplication aOwningApplication ) {
    owningApplication = aOwningApplication;
  }

  public ELinIfcStateEnum getState() {
    return state;
  }

  public void setState( ELinIfcStateEnum aState ) {
    state = aState;
  }

  public ELinIfcChangeActionEnum getChangeAction() {
    return changeAction;
  }

  public void setChangeAction( ELinIfcChangeActionEnum aChangeAction ) {
    changeAction = aChangeAction;
  }

  public TLinIfcTimeStamp getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate( TLinIfcTimeStamp aLastModifiedDate ) {
    lastModifiedDate = aLastModifiedDate;
  }

  public TLinIfcPersonAndOrganization getLastModifyingUser() {
    return lastModifyingUser;
  }

  public void setLastModifyingUser( TLinIfcPersonAndOrganization aLastModifyingUser ) {
    lastModifyingUser = aLastModifyingUser;
  }

  public TLinIfcApplication getLastModifyingApplication() {
    return lastModifyingApplication;
  }

  public void setLastModifyingApplication( TLinIfcApplication aLastModifyingApplication ) {
    lastModifyingApplication = aLastModifyingApplication;
  }

  public TLinIfcTimeStamp getCreationDate() {
    return creationDate;
  }

  public void setCreationDate( TLinIfcTimeStamp aCreationDate ) {
    creationDate = aCreationDate;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOwnerHistory( this );
  }
}
