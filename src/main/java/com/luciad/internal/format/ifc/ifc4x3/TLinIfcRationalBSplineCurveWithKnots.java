/*
 * Adds a list of weights to TLinIfcBSplineCurveWithKnots and dispatches visitors to
 * visitIfcRationalBSplineCurveWithKnots instead of the parent's visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Representation of an IfcRationalBSplineCurveWithKnots.
 */
public class TLinIfcRationalBSplineCurveWithKnots extends TLinIfcBSplineCurveWithKnots {

  private List<TLinIfcReal> weightsData;

  public List<TLinIfcReal> getWeightsData() {
    return weightsData;
  }

  /**
   * Keeps the caller's list object itself, so later edits to that list show through
   * getWeightsData.
   */
  public void setWeightsData(List<TLinIfcReal> weightsData) {
    this.weightsData = weightsData;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRationalBSplineCurveWithKnots(this);
  }
}
