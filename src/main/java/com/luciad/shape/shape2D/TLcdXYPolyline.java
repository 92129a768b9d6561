package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * Default implementation of a <code>ILcd2DEditablePolyline</code>.
 * <p>
 */
public class TLcdXYPolyline
    extends TLcdXYPolypoint implements ILcdCurve, ILcd2DEditablePolyline {

  /**
   * Serialization version id; changing it makes previously serialized instances unreadable.
   */
  static final long serialVersionUID = -5608343784362063889L;

  /**
   * Constructs a default <code>TLcdXYPolyline</code>. <p>
   * To use a different kind of point list use the {@link #TLcdXYPolyline(ILcd2DEditablePointList)
   * constructor with an explicit ILcd2DEditablePointList}.
   */
  public TLcdXYPolyline() {
  }

  /**
   * Constructs a <code>TLcdXYPolyline</code> that uses the given
   * <code>ILcd2DEditablePointList</code> for its points.
   * Note that the given point list is referenced by this
   * <code>TLcdXYPolyline</code> (no point values are copied).
   */
  public TLcdXYPolyline( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
  }

  /**
   * Clones the given <code>TLcdXYPolyline</code>.
   * The new instance uses the given <code>aPolyline</code>'s point list, however, without
   * the point values being copied. Note that the syntax to deep copy the point list
   * is not covered by the <code>ILcd2DEditablePointList</code> interface. So instead
   * of doing:<br>
   * <code>ILcd2DEditablePointList = (new TLcd2DEditablePointList(aPolyline.get2DEditablePointList()))<br/>
   * TLcdXYPolyline myPolyLineClone = new TLcdXYPolyline(thePolyLineClone);</code><br>
   * which is expected, you need to do:<br>
   * <code>TLcdXYPolyline myPolyLine</code> = new TLcdXYPolyline(aPolyline, true);<br>
   * However, you need to be sure that the point list used in aPolyline implements ILcdCloneable.
   *
   * @param aPolyline the <code>TLcdXYPolyline</code> to clone
   * @param aDeepCopy see description above
   */
  public TLcdXYPolyline( TLcdXYPolyline aPolyline, boolean aDeepCopy ) {
    // The list is copied only if it implements ILcdCloneable; otherwise the points are shared even
    // when aDeepCopy is true.
    if ( aDeepCopy && aPolyline.get2DEditablePointList() instanceof ILcdCloneable ) {
      set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) aPolyline.get2DEditablePointList() ).clone() );
    }
    else {
      set2DEditablePointList( aPolyline.get2DEditablePointList() );
    }
  }

  /**
   * Returns <code>true</code> if the specified point lies on a line
   * segment of the polyline. Returns <code>false</code> otherwise.
   *
   * @param aX the x-coordinate of the specified point.
   * @param aY the y-coordinate of the specified point.
   *
   * @return <code>true</code> if the polyline contains the point, and
   * <code>false</code> otherwise.
   */
  @Override
  public boolean contains2D( double aX, double aY ) {
    boolean contains = false;
    // An empty polyline contains nothing.
    if ( getPointCount() > 0 ) {
      // Exact comparison with the first point, so a single-point polyline contains only that
      // point, with no tolerance.
      contains = (getPoint( 0 ).getX() == aX) && (getPoint( 0 ).getY() == aY);
      // Tests each segment between consecutive points and stops at the first one containing the
      // point; there is no closing segment.
      for ( int i = 1; i < getPointCount() && !contains; i++ ) {
        contains = TLcdCartesian.contains2D( getPoint( i - 1 ).getX(), getPoint( i - 1 ).getY(),
                                             getPoint( i ).getX(), getPoint( i ).getY(),
                                             aX, aY );
      }
    }
    return contains;
  }

  // curve support ************************************************************************

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reads the field once, so the instance that was checked for null is the one returned.
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // Created lazily and bound to this instance.
      support = TLinPointListCurveSupport.createCartesianSupport( this, false, false );
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    // Interpolation, lengths, tangents and end points are all delegated to the same cached curve
    // support.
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
    Object clone = super.clone();
    ( (TLcdXYPolyline) clone ).curveSupport = null;
    return clone;
  }
}
