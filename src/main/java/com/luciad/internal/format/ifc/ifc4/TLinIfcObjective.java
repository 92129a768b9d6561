/*
 * Carries an objective constraint: a list of benchmark constraints, an operator enum, a qualifier
 * enum and a label for a user-defined qualifier. Setters keep the passed references as they are,
 * so a caller that later changes the list also changes this object. Getters return null until the
 * matching setter runs.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcObjective extends ALinIfcConstraint {

  /**
   * The List keeps order and allows duplicates, and it accepts any constraint subtype, including
   * another objective.
   */
  private List<ALinIfcConstraint> benchmarkValues;
  /**
   * Only stored here; no code in this class combines the benchmark values with it.
   */
  private ELinIfcLogicalOperatorEnum logicalAggregator;
  private ELinIfcObjectiveEnum objectiveQualifier;
  private TLinIfcLabel userDefinedQualifier;

  public List<ALinIfcConstraint> getBenchmarkValues() {
    return benchmarkValues;
  }

  public void setBenchmarkValues( List<ALinIfcConstraint> aBenchmarkValues ) {
    benchmarkValues = aBenchmarkValues;
  }

  public ELinIfcLogicalOperatorEnum getLogicalAggregator() {
    return logicalAggregator;
  }

  public void setLogicalAggregator( ELinIfcLogicalOperatorEnum aLogicalAggregator ) {
    logicalAggregator = aLogicalAggregator;
  }

  public ELinIfcObjectiveEnum getObjectiveQualifier() {
    return objectiveQualifier;
  }

  public void setObjectiveQualifier( ELinIfcObjectiveEnum aObjectiveQualifier ) {
    objectiveQualifier = aObjectiveQualifier;
  }

  public TLinIfcLabel getUserDefinedQualifier() {
    return userDefinedQualifier;
  }

  public void setUserDefinedQualifier( TLinIfcLabel aUserDefinedQualifier ) {
    userDefinedQualifier = aUserDefinedQualifier;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcObjective( this );
  }
}
