/*
 * Adds a list of weights to a Bezier curve, kept by reference exactly as the caller passes it, and
 * accept calls visitIfcRationalBezierCurve with this object.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcRationalBezierCurve extends TLinIfcBezierCurve {

  private List<Double> weightsData;

  public List<Double> getWeightsData() {
    return weightsData;
  }

  public void setWeightsData(List<Double> aWeightsData) {
    weightsData = aWeightsData;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRationalBezierCurve(this);
  }
}
