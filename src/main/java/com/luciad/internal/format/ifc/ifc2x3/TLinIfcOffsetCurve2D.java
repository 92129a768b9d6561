/*
 * Curve defined by a basis curve, a length offset distance and a boxed self-intersect flag, each
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOffsetCurve2D extends ALinIfcCurve {

  private ALinIfcCurve basisCurve;
  private TLinIfcLengthMeasure distance;
  private Boolean selfIntersect;

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve(ALinIfcCurve basisCurve) {
    this.basisCurve = basisCurve;
  }

  public TLinIfcLengthMeasure getDistance() {
    return distance;
  }

  public void setDistance(TLinIfcLengthMeasure distance) {
    this.distance = distance;
  }

  /**
   * Returns Boolean, not boolean: null means the flag was never set, and unboxing a null value in
   * a boolean context throws NullPointerException.
   */
  public Boolean isSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(Boolean selfIntersect) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOffsetCurve2D(this);
  }
}
