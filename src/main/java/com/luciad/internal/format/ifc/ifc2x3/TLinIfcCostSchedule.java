/*
 * Holds two actor references, two date-time selects, a status label, a set of target users, an
 * identifier and a predefined-type enum, and dispatches to visitIfcCostSchedule. Every field is a
 * plain reference with no validation. All fields start null, and each setter replaces only its own
 * field.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcCostSchedule
  extends ALinIfcControl
{

  private ILinIfcActorSelect submittedBy;
  private ILinIfcActorSelect preparedBy;
  /**
   * This is typed as the date-time select interface, so any implementation of it can be stored.
   * This field and updateDate are independent, and no ordering between the two is checked.
   */
  private ILinIfcDateTimeSelect submittedOn;
  private TLinIfcLabel status;
  private Set<ILinIfcActorSelect> targetUsers;
  private ILinIfcDateTimeSelect updateDate;
  private TLinIfcIdentifier iD;
  private ELinIfcCostScheduleTypeEnum predefinedType;

  public ILinIfcActorSelect getSubmittedBy() {
    return submittedBy;
  }

  public void setSubmittedBy(ILinIfcActorSelect aSubmittedBy) {
    submittedBy = aSubmittedBy;
  }

  public ILinIfcActorSelect getPreparedBy() {
    return preparedBy;
  }

  public void setPreparedBy(ILinIfcActorSelect aPreparedBy) {
    preparedBy = aPreparedBy;
  }

  public ILinIfcDateTimeSelect getSubmittedOn() {
    return submittedOn;
  }

  public void setSubmittedOn(ILinIfcDateTimeSelect aSubmittedOn) {
    submittedOn = aSubmittedOn;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel aStatus) {
    status = aStatus;
  }

  /**
   * Returns the stored set itself, so a caller that adds or removes users changes this schedule's
   * contents.
   */
  public Set<ILinIfcActorSelect> getTargetUsers() {
    return targetUsers;
  }

  public void setTargetUsers(Set<ILinIfcActorSelect> aTargetUsers) {
    targetUsers = aTargetUsers;
  }

  public ILinIfcDateTimeSelect getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(ILinIfcDateTimeSelect aUpdateDate) {
    updateDate = aUpdateDate;
  }

  public TLinIfcIdentifier getID() {
    return iD;
  }

  public void setID(TLinIfcIdentifier aID) {
    iD = aID;
  }

  public ELinIfcCostScheduleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCostScheduleTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCostSchedule(this);
  }

}
