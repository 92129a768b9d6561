/*
 * Holds the same data as the 2D offset curve plus a reference direction. Its only shared
 * superclass with the 2D variant is the curve base, so code that handles both must treat them
 * separately.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOffsetCurve3D extends ALinIfcCurve {

  private ALinIfcCurve basisCurve;
  private TLinIfcLengthMeasure distance;
  private TLinIfcLogical selfIntersect;
  /**
   * Null until setRefDirection is called; nothing here derives a default direction.
   */
  private TLinIfcDirection refDirection;

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve( ALinIfcCurve aBasisCurve ) {
    basisCurve = aBasisCurve;
  }

  public TLinIfcLengthMeasure getDistance() {
    return distance;
  }

  public void setDistance( TLinIfcLengthMeasure aDistance ) {
    distance = aDistance;
  }

  public TLinIfcLogical getSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect( TLinIfcLogical aSelfIntersect ) {
    selfIntersect = aSelfIntersect;
  }

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection( TLinIfcDirection aRefDirection ) {
    refDirection = aRefDirection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOffsetCurve3D( this );
  }
}
