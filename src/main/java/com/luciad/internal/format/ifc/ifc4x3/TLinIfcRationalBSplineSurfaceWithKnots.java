/*
 * Adds a list of lists of weights to TLinIfcBSplineSurfaceWithKnots and dispatches visitors to
 * visitIfcRationalBSplineSurfaceWithKnots instead of the parent's visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Representation of an IfcRationalBSplineSurfaceWithKnots.
 */
public class TLinIfcRationalBSplineSurfaceWithKnots extends TLinIfcBSplineSurfaceWithKnots {

  private List<List<TLinIfcReal>> weightsData;

  public List<List<TLinIfcReal>> getWeightsData() {
    return weightsData;
  }

  /**
   * Stores the outer list reference as given with no copy, so the caller and this object share the
   * same outer and inner lists.
   */
  public void setWeightsData(List<List<TLinIfcReal>> weightsData) {
    this.weightsData = weightsData;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRationalBSplineSurfaceWithKnots(this);
  }
}
