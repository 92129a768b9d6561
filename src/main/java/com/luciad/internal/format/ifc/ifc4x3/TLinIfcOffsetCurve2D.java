/*
 * Stores a distance and a self-intersection value as plain mutable properties, both null until
 * their setters are called.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOffsetCurve2D extends ALinIfcOffsetCurve {

  private TLinIfcLengthMeasure distance;
  private TLinIfcLogical selfIntersect;

  public TLinIfcLengthMeasure getDistance() {
    return distance;
  }

  public void setDistance(TLinIfcLengthMeasure distance) {
    this.distance = distance;
  }

  public TLinIfcLogical getSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(TLinIfcLogical selfIntersect) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Double dispatch: the visitor gets this object through its own 2D visit method, not through
    // the shared offset-curve supertype.
    aVisitor.visitIfcOffsetCurve2D(this);
  }
}
