package com.luciad.internal.format.ifc.ifc4;

/**
 * Extension of IfcRelAssignsToGroup by a factor (Factor).
 */
public class TLinIfcRelAssignsToGroupByFactor extends TLinIfcRelAssignsToGroup {


  /**
   * Factor applied to the objects assigned to the group.
   */
  private TLinIfcRatioMeasure factor;

  /**
   * The factor is a ratio measure applied to the objects assigned to the group.
   */
  public TLinIfcRatioMeasure getFactor() {
    return factor;
  }

  public void setFactor(TLinIfcRatioMeasure factor) {
    this.factor = factor;
  }

  /**
   * Overrides the group dispatch, so visitors see this as a group-by-factor assignment rather than
   * a plain group assignment.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToGroupByFactor(this);
  }
}
