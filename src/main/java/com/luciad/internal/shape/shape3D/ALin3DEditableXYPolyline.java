/*
 * Cartesian polyline with a segment-based containment test and curve queries delegated to a helper
 * built on first use. contains2D checks the first vertex for an exact match, then each consecutive
 * segment in order, and stops at the first hit. clone clears the helper so the copy builds its own
 * from its own points.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;

/**
 * Partial implementation of the ILcd3DEditablePolyline interface.
 */
abstract public class ALin3DEditableXYPolyline extends ALin3DEditableXYPolypoint implements ILcdCurve, ILcd3DEditablePolyline {

  /**
   * A polyline contains a point only if one of the segments does.
   */
  public boolean contains2D( double aX, double aY ) {
    // With no points the result stays false.
    boolean contains = false;

    if ( getPointCount() > 0 ) {
      // Check whether the given point equals the first point
      contains = getPoint( 0 ).getX() == aX && getPoint( 0 ).getY() == aY;
      // Segments are checked from the pair (0,1) onward and the loop ends at the first match. A
      // single-point line therefore only contains its exact vertex.
      int pn = 1;
      while ( pn < getPointCount() && !contains ) {
        contains =
            TLcdCartesian.contains2D( getPoint( pn - 1 ).getX(), getPoint( pn - 1 ).getY(),
                                      getPoint( pn ).getX(), getPoint( pn ).getY(), aX, aY );
        pn++;
      }
    }
    return contains;
  }

  public Object clone() {
    // The copy's helper field is cleared so it does not reuse the helper built on the original.
    Object clone = super.clone();
    ((ALin3DEditableXYPolyline)clone).curveSupport = null;
    return clone;
  }

  // curve support
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // Created once from this polyline's points and shared by all the curve queries below.
      support = TLinPointListCurveSupport.createCartesianSupport( this, false, true );
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    // The result is written into the supplied point rather than returned.
    getCurveSupport().computePointSFCT( aParam, aPointSFCT );
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D( double aParam1, double aParam2 ) {
    return getCurveSupport().getLength2D( aParam1, aParam2 );
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount( aP1, aP2 );
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D( aParam );
  }
}
