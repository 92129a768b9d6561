/*
 * Carries two independently settable references, a criterion select and a date-time select, and
 * dispatches to visitIfcConditionCriterion on accept. Neither setter checks for null, and nothing
 * keeps the two values consistent with each other.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConditionCriterion
  extends ALinIfcControl
{

  private ILinIfcConditionCriterionSelect criterion;
  private ILinIfcDateTimeSelect criterionDateTime;

  public ILinIfcConditionCriterionSelect getCriterion() {
    return criterion;
  }

  public void setCriterion(ILinIfcConditionCriterionSelect aCriterion) {
    criterion = aCriterion;
  }

  public ILinIfcDateTimeSelect getCriterionDateTime() {
    return criterionDateTime;
  }

  public void setCriterionDateTime(ILinIfcDateTimeSelect aCriterionDateTime) {
    criterionDateTime = aCriterionDateTime;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConditionCriterion(this);
  }

}
