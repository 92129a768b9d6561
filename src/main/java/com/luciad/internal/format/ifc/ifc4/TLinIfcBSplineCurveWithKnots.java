/*
 * Adds knot data to a B-spline curve: a list of integer multiplicities, a list of parameter values
 * and a knot type. Each is stored and read through a plain getter and setter pair. The setters
 * keep the caller's list objects rather than copying them.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcBSplineCurveWithKnots extends ALinIfcBSplineCurve {

  private List<TLinIfcInteger> knotMultiplicities;
  private List<TLinIfcParameterValue> knots;
  private ELinIfcKnotType knotSpec;

  public List<TLinIfcInteger> getKnotMultiplicities() {
    return knotMultiplicities;
  }

  public void setKnotMultiplicities(List<TLinIfcInteger> aKnotMultiplicities) {
    // Nothing here checks that this list and the knots list have equal length or contain no nulls,
    // so code that reads both must not assume they match.
    knotMultiplicities = aKnotMultiplicities;
  }

  public List<TLinIfcParameterValue> getKnots() {
    return knots;
  }

  public void setKnots(List<TLinIfcParameterValue> aKnots) {
    knots = aKnots;
  }

  public ELinIfcKnotType getKnotSpec() {
    return knotSpec;
  }

  public void setKnotSpec(ELinIfcKnotType aKnotSpec) {
    knotSpec = aKnotSpec;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes the curve to the visitor's curve-with-knots method, not to any method for the parent
    // B-spline type.
    aVisitor.visitIfcBSplineCurveWithKnots(this);
  }
}
