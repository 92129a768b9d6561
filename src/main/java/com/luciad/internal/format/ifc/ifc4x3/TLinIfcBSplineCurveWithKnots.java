/*
 * Adds the knot data of a B-spline curve to the inherited curve fields. The setters keep the lists
 * exactly as passed in, without copying, so later changes a caller makes to its list show through
 * the getters.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * STEP
 * <pre>
 * ENTITY IfcBSplineCurveWithKnots
 *  SUBTYPE OF (IfcBSplineCurve);
 *      KnotMultiplicities              : LIST OF IfcInteger;
 *      Knots                           : LIST OF IfcParameterValue;
 *      KnotSpec                        : IfcKnotType;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBSplineCurveWithKnots extends ALinIfcBSplineCurve {

  /**
   * Multiplicities pair with knots index by index: knots [0, 1, 2] with multiplicities [3, 1, 3]
   * expand to the full knot vector 0, 0, 0, 1, 2, 2, 2, so both lists must keep the same length
   * and order.
   */
  private List<TLinIfcInteger> knotMultiplicities;
  private List<TLinIfcParameterValue> knots;
  private ELinIfcKnotType knotSpec;

  public List<TLinIfcInteger> getKnotMultiplicities() {
    return knotMultiplicities;
  }

  public void setKnotMultiplicities(List<TLinIfcInteger> knotMultiplicities) {
    this.knotMultiplicities = knotMultiplicities;
  }

  public List<TLinIfcParameterValue> getKnots() {
    return knots;
  }

  public void setKnots(List<TLinIfcParameterValue> knots) {
    this.knots = knots;
  }

  public ELinIfcKnotType getKnotSpec() {
    return knotSpec;
  }

  public void setKnotSpec(ELinIfcKnotType knotSpec) {
    this.knotSpec = knotSpec;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBSplineCurveWithKnots(this);
  }
}
