/*
 * Adds a single label field to ALinIfcControl and routes visitors to visitIfcPerformanceHistory;
 * the field stays null until setLifeCyclePhase is called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPerformanceHistory extends ALinIfcControl {

  private TLinIfcLabel lifeCyclePhase;

  public TLinIfcLabel getLifeCyclePhase() {
    return lifeCyclePhase;
  }

  public void setLifeCyclePhase(TLinIfcLabel lifeCyclePhase) {
    this.lifeCyclePhase = lifeCyclePhase;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPerformanceHistory(this);
  }
}
