/*
 * Control object that holds a label for the life cycle phase and a predefined performance history
 * type.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPerformanceHistory extends ALinIfcControl {

  /**
   * A free label rather than an enum, so any phase name is accepted.
   */
  private TLinIfcLabel lifeCyclePhase;
  private ELinIfcPerformanceHistoryTypeEnum predefinedType;

  public TLinIfcLabel getLifeCyclePhase() {
    return lifeCyclePhase;
  }

  public void setLifeCyclePhase( TLinIfcLabel aLifeCyclePhase ) {
    lifeCyclePhase = aLifeCyclePhase;
  }

  public ELinIfcPerformanceHistoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcPerformanceHistoryTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcPerformanceHistory( this );
  }
}
