/*
 * Holds the same two properties as the 2D offset curve plus a reference direction. Each setter
 * stores the given reference as is, so a null passed in is kept and returned by the matching
 * getter.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOffsetCurve3D extends ALinIfcOffsetCurve {

  private TLinIfcLengthMeasure distance;
  private TLinIfcLogical selfIntersect;
  private TLinIfcDirection refDirection;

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

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to the 3D-specific visit method, so visitors handle this type apart from the 2D one.
    aVisitor.visitIfcOffsetCurve3D(this);
  }
}
