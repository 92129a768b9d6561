/*
 * A control object holding a predefined type, a status label and two date-time values for
 * submission and update. Each setter stores its argument unchanged. Through accept, visitors reach
 * their cost-schedule method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCostSchedule extends ALinIfcControl {

  private ELinIfcCostScheduleTypeEnum predefinedType;
  private TLinIfcLabel status;
  private TLinIfcDateTime submittedOn;
  /**
   * No setter checks or orders submittedOn against updateDate, so either may be null or come later
   * than the other.
   */
  private TLinIfcDateTime updateDate;

  public ELinIfcCostScheduleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCostScheduleTypeEnum aValue) {
    predefinedType = aValue;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel aValue) {
    status = aValue;
  }

  public TLinIfcDateTime getSubmittedOn() {
    return submittedOn;
  }

  public void setSubmittedOn(TLinIfcDateTime aValue) {
    submittedOn = aValue;
  }

  public TLinIfcDateTime getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(TLinIfcDateTime aValue) {
    updateDate = aValue;
  }
  /**
   * The visitor receives this object through its cost-schedule method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCostSchedule(this);
  }
}
