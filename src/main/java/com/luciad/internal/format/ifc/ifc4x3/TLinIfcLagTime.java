/*
 * Holds a scheduling lag as a lag value plus a task duration enum, and accept passes it to
 * visitIfcLagTime. The lag value is typed by the time-or-ratio select interface, so any
 * implementation of that interface fits.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLagTime extends ALinIfcSchedulingTime {

  private ILinIfcTimeOrRatioSelect lagValue;
  private ELinIfcTaskDurationEnum durationType;

  public ILinIfcTimeOrRatioSelect getLagValue() {
    return lagValue;
  }

  public void setLagValue(ILinIfcTimeOrRatioSelect aLagValue) {
    lagValue = aLagValue;
  }

  public ELinIfcTaskDurationEnum getDurationType() {
    return durationType;
  }

  public void setDurationType(ELinIfcTaskDurationEnum aDurationType) {
    durationType = aDurationType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLagTime(this);
  }
}
