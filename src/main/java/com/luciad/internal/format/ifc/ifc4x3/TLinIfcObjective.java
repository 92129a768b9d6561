/*
 * A constraint built from a list of other constraints, with a logical aggregator enum, an
 * objective qualifier enum and a free-text user-defined qualifier label.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcObjective extends ALinIfcConstraint
{
  /**
   * List order is kept as the caller built it. Because the element type is the abstract
   * constraint, entries may themselves be objectives or metrics.
   */
  private List<ALinIfcConstraint> benchmarkValues;
  private ELinIfcLogicalOperatorEnum logicalAggregator;
  private ELinIfcObjectiveEnum objectiveQualifier;
  private TLinIfcLabel userDefinedQualifier;

  public List<ALinIfcConstraint> getBenchmarkValues()
  {
    return benchmarkValues;
  }

  /**
   * Keeps the caller's list reference, so later changes to that list are seen by
   * getBenchmarkValues.
   */
  public void setBenchmarkValues( List<ALinIfcConstraint> benchmarkValues )
  {
    this.benchmarkValues = benchmarkValues;
  }

  public ELinIfcLogicalOperatorEnum getLogicalAggregator()
  {
    return logicalAggregator;
  }

  public void setLogicalAggregator( ELinIfcLogicalOperatorEnum logicalAggregator )
  {
    this.logicalAggregator = logicalAggregator;
  }

  public ELinIfcObjectiveEnum getObjectiveQualifier()
  {
    return objectiveQualifier;
  }

  public void setObjectiveQualifier( ELinIfcObjectiveEnum objectiveQualifier )
  {
    this.objectiveQualifier = objectiveQualifier;
  }

  public TLinIfcLabel getUserDefinedQualifier()
  {
    return userDefinedQualifier;
  }

  public void setUserDefinedQualifier( TLinIfcLabel userDefinedQualifier )
  {
    this.userDefinedQualifier = userDefinedQualifier;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcObjective( this );
  }
}
