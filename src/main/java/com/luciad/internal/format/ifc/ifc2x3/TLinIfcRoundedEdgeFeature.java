/*
 * Adds a radius to the edge feature fields inherited from ALinIfcEdgeFeature, and passes itself to
 * a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRoundedEdgeFeature
  extends ALinIfcEdgeFeature {

  private TLinIfcPositiveLengthMeasure radius;

//
// Properties.
//

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRoundedEdgeFeature(this);
  }
}
