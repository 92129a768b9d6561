/*
 * Constraint pairing one metric for benchmark values with one for results, plus an objective enum
 * and a free label qualifier. All four fields are null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcObjective extends ALinIfcConstraint {

  /**
   * Holds a single metric, not a collection. Because the setter stores the reference, the same
   * TLinIfcMetric instance may be shared by several objectives or used for both benchmark and
   * result.
   */
  private TLinIfcMetric benchmarkValues;
  private TLinIfcMetric resultValues;
  private ELinIfcObjectiveEnum objectiveQualifier;
  /**
   * A plain label kept beside the enum qualifier. Nothing here ties the two together or requires
   * either one to be set.
   */
  private TLinIfcLabel userDefinedQualifier;

  public TLinIfcMetric getBenchmarkValues() {
    return benchmarkValues;
  }

  public void setBenchmarkValues(TLinIfcMetric benchmarkValues) {
    this.benchmarkValues = benchmarkValues;
  }

  public TLinIfcMetric getResultValues() {
    return resultValues;
  }

  public void setResultValues(TLinIfcMetric resultValues) {
    this.resultValues = resultValues;
  }

  public ELinIfcObjectiveEnum getObjectiveQualifier() {
    return objectiveQualifier;
  }

  public void setObjectiveQualifier(ELinIfcObjectiveEnum objectiveQualifier) {
    this.objectiveQualifier = objectiveQualifier;
  }

  public TLinIfcLabel getUserDefinedQualifier() {
    return userDefinedQualifier;
  }

  public void setUserDefinedQualifier(TLinIfcLabel userDefinedQualifier) {
    this.userDefinedQualifier = userDefinedQualifier;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcObjective(this);
  }
}
