package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * <p>Represents a polyline in lon/lat coordinates. All poly-point methods are implemented by aggregating an {@link ILcd2DEditablePointList}.
 * All methods related to edges take into account that the edges are <i>rhumb lines</i> on an ellipsoid.</p>
 */

public class TLcdLonLatRhumbPolyline extends TLcdLonLatPolypoint implements ILcdCurve, ILcd2DEditablePolyline {

  static final long serialVersionUID = -370954443238263263L;

  private ILcdEllipsoid fEllipsoid;

  /**
   * Initializes the polyline using the default ellipsoid.
   */
  public TLcdLonLatRhumbPolyline() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Initializes the polyline using the ellipsoid specified.
   * @param aEllipsoid Ellipsoid on which the rhumb line is calculated.
   */
  public TLcdLonLatRhumbPolyline( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Initializes the polyline using the default ellipsoid and the point list specified.
   *
   * @param a2DEditablePointList A point list specifying the location of the polyline.
   */
  public TLcdLonLatRhumbPolyline( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Initializes the polyline using an aggregated point list
   * @param a2DEditablePointList A point list specifying the location of the polyline.
   * @param aEllipsoid Ellipsoid on which the rhumb line is calculated.
   */
  public TLcdLonLatRhumbPolyline( ILcd2DEditablePointList a2DEditablePointList, ILcdEllipsoid aEllipsoid ) {
    super( a2DEditablePointList );
    fEllipsoid = aEllipsoid;
  }

  // Implementation of this polyline.

  /**
   * Returns the ellipsoid of this rhumb line polyline.
   * @return the ellipsoid on which the rhumb line is calculated.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid of this rhumb line polyline.
   * @param aEllipsoid the ellipsoid on which the rhumb line is calculated.
   */
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
    curveSupport = null;
    clearCache();
    // Unlike the polygon, there is no orientation to reset here; only the curve support and bounds
    // depend on the ellipsoid.
    invalidateBounds();
  }

  // Overriding TLcdLonLatPolypoint.

  @Override
  protected void calculateBounds() {
    // The flag false leaves out any closing edge, so only the edges between consecutive points
    // count toward the bounds.
    fBounds = TLinLonLatBoundsUtil.calculateRhumbBounds( this, getEllipsoid(), false );
  }

  // Containment tests.

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    int n = getPointCount();
    // With no points, nothing is contained. A single point contains only a point that equals it
    // exactly, because there is no edge to test against.
    if ( n > 0 ) {
      if ( n == 1 ) {
        return getPoint( 0 ).equals( aPoint );
      }

      // Each consecutive pair is tested as one rhumb segment; the first segment that contains the
      // point ends the search.
      for ( int i = 1; i < n; i++ ) {
        if ( TLcdEllipsoidRhumblineUtil.contains2D( fEllipsoid, getPoint( i - 1 ), getPoint( i ), aPoint ) ) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains2D( double x, double y ) {
    // A new point is created for each call so the point-based test and its rules can be reused.
    TLcdLonLatPoint llp = new TLcdLonLatPoint( x, y );
    return contains2D( llp );
  }

  // Implementations of ILcdCurve interface methods.
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // The flags false, false make an open curve, with no edge from the last point back to the
      // first.
      support = TLinPointListCurveSupport.createRhumbSupport( this, getEllipsoid(), false, false );
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    getCurveSupport().computePointSFCT( aParam, aPointSFCT );
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D( double aParam1, double aParam2 ) {
    return getCurveSupport().getLength2D( aParam1, aParam2 );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount( aP1, aP2 );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D( aParam );
  }

  @Override
  public Object clone() {
    TLcdLonLatRhumbPolyline polyline = (TLcdLonLatRhumbPolyline) super.clone();
    if ( get2DEditablePointList() != null && get2DEditablePointList() instanceof ILcdCloneable ) {
      // A list that is not ILcdCloneable is shared between this polyline and its clone.
      polyline.set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) get2DEditablePointList() ).clone() );
    }
    // The support holds a reference to this polyline, so the clone must not inherit it.
    polyline.curveSupport = null;
    return polyline;
  }

  /**
   * Checks whether both rhumb line polylines contain equivalent data
   * @param aObject The object to which this rhumb line polyline needs to be compared.
   * @return <code>true</code> if both rhumb line polylines contain equivalent data and <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( !super.equals( aObject ) ) {
      return false;
    }
    // This cast is valid only if super.equals has already rejected objects of other classes.
    TLcdLonLatRhumbPolyline other = (TLcdLonLatRhumbPolyline) aObject;
    return getEllipsoid().equals( other.getEllipsoid() );
  }

  @Override
  public synchronized int hashCode() {
    return super.hashCode() ^ getEllipsoid().hashCode();
  }
}
