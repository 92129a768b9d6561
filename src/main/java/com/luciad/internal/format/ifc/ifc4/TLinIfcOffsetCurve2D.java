/*
 * Describes a 2D curve offset from a basis curve by a length measure distance, with a logical
 * self-intersection value. It only stores these references and computes no geometry.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOffsetCurve2D extends ALinIfcCurve {

  /**
   * Any curve subtype is accepted, so the basis may itself be another offset curve.
   */
  private ALinIfcCurve basisCurve;
  private TLinIfcLengthMeasure distance;
  private TLinIfcLogical selfIntersect;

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

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOffsetCurve2D( this );
  }
}
