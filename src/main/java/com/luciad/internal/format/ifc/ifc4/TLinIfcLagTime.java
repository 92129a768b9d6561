package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcLagTime extends ALinIfcSchedulingTime {
  /**
   * This field holds any implementation of the select interface, so readers must test the concrete
   * class to tell which one it is.
   */
  private ILinIfcTimeOrRatioSelect lagValue;
  private ELinIfcTaskDurationEnum durationType;

  public TLinIfcLagTime() {
  }

  public ILinIfcTimeOrRatioSelect getLagValue() {
    return lagValue;
  }

  public void setLagValue(ILinIfcTimeOrRatioSelect lagValue) {
    this.lagValue = lagValue;
  }

  public ELinIfcTaskDurationEnum getDurationType() {
    return durationType;
  }

  public void setDurationType(ELinIfcTaskDurationEnum durationType) {
    this.durationType = durationType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLagTime(this);
  }
}
