/*
 * Holds a cost schedule's predefined type, a status label and two date-time values, when it was
 * submitted and when it was updated; each field is null until set, and accept calls
 * visitIfcCostSchedule.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCostSchedule extends ALinIfcControl {

  private ELinIfcCostScheduleTypeEnum predefinedType;
  /**
   * Any label, including null, is stored by reference exactly as given; the setter does no
   * conversion or validation.
   */
  private TLinIfcLabel status;
  private TLinIfcDateTime submittedOn;
  private TLinIfcDateTime updateDate;

  public ELinIfcCostScheduleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCostScheduleTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel status) {
    this.status = status;
  }

  public TLinIfcDateTime getSubmittedOn() {
    return submittedOn;
  }

  public void setSubmittedOn(TLinIfcDateTime submittedOn) {
    this.submittedOn = submittedOn;
  }

  public TLinIfcDateTime getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(TLinIfcDateTime updateDate) {
    this.updateDate = updateDate;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCostSchedule(this);
  }
}
