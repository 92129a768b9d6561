/*
 * Carries the same basis curve, distance and self-intersect fields as the 2D offset curve plus a
 * reference direction. They are declared again because this class extends ALinIfcCurve directly
 * rather than the 2D class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOffsetCurve3D extends ALinIfcCurve {

  private ALinIfcCurve basisCurve;
  private TLinIfcLengthMeasure distance;
  private Boolean selfIntersect;
  private TLinIfcDirection refDirection;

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
   * The Boolean is null when unset, and unboxing it into a boolean throws NullPointerException, so
   * callers should check for null first.
   */
  public Boolean isSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(Boolean selfIntersect) {
    this.selfIntersect = selfIntersect;
  }

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOffsetCurve3D(this);
  }
}
