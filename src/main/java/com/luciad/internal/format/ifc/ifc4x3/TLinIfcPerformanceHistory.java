/*
 * Control object with a life-cycle phase label and a predefined type, each set on its own and null
 * until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPerformanceHistory extends ALinIfcControl {

  private TLinIfcLabel lifeCyclePhase;
  private ELinIfcPerformanceHistoryTypeEnum predefinedType;

  public TLinIfcLabel getLifeCyclePhase() {
    return lifeCyclePhase;
  }

  public void setLifeCyclePhase(TLinIfcLabel lifeCyclePhase) {
    this.lifeCyclePhase = lifeCyclePhase;
  }

  public ELinIfcPerformanceHistoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPerformanceHistoryTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Visitors see it through the performance-history method, not through the generic control
    // supertype.
    aVisitor.visitIfcPerformanceHistory(this);
  }
}
