package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * Default implementation of a <code>ILcd2DEditablePolygon</code>.
 * <p>
 */
public class TLcdXYPolygon extends TLcdXYPolypoint implements ILcdRing, ILcd2DEditablePolygon {

  /**
   * Serialization version id; changing it makes previously serialized instances unreadable.
   */
  static final long serialVersionUID = -3870686238237161682L;

  // -1 marks an orientation that has not been computed yet
  private int fOrientation = -1;

  /**
   * Constructs a default <code>TLcdXYPolygon</code>. <p>
   * To use a different kind of point list use the {@link #TLcdXYPolygon(ILcd2DEditablePointList)
   * constructor with an explicit ILcd2DEditablePointList}.
   */
  public TLcdXYPolygon() {
  }

  /**
   * Constructs a <code>TLcdXYPolygon</code> that uses the given
   * <code>ILcd2DEditablePointList</code> for its points.
   * Note that the given point list is referenced by this
   * <code>TLcdXYPolygon</code> (no point values are copied).
   */
  public TLcdXYPolygon( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
  }

  /**
   * Clones the given <code>TLcdXYPolygon</code>.
   * The new instance uses the given <code>aPolygon</code>'s point list, however, this
   * is not copied, but a reference to the point list object is used instead. Note that
   * the syntax to deep copy the point list is not covered by the ILcd2DEditablePointList
   * interface. So instead of doing:<br>
   * <code>ILcd2DEditablePointList = (new TLcd2DEditablePointList(aPolygon.get2DEditablePointList()))<br/>
   * TLcdXYPolyline myPolyLineClone = new TLcdXYPolyline(thePolyLineClone);</code><br>
   * which is expected, you need to do:<br>
   * <code>TLcdXYPolyline myPolyLine</code> = new TLcdXYPolyline(aPolygon, true);<br>
   * However, you need to be sure that the point list used in aPolygon implements ILcdCloneable.
   *
   * @param aPolygon  the <code>TLcdXYPolygon</code> to clone
   * @param aDeepCopy see description above
   */
  public TLcdXYPolygon( TLcdXYPolygon aPolygon, boolean aDeepCopy ) {
    // The list is copied only if it implements ILcdCloneable; otherwise the points are shared even
    // when aDeepCopy is true.
    if ( aDeepCopy && aPolygon.get2DEditablePointList() instanceof ILcdCloneable ) {
      set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) aPolygon.get2DEditablePointList() ).clone() );
    }
    else {
      set2DEditablePointList( aPolygon.get2DEditablePointList() );
    }
  }

  /**
   * Calculates the orientation of this polygon.
   */
  protected void calculateOrientation() {
    // The result is cached in fOrientation until an edit to the points resets it to -1.
    fOrientation = TLcdCartesian.orientation2D( this );
  }

  /**
   * Returns the orientation of this polygon. computes the orientation if necessary.
   *
   * @return the orientation of this polypoint
   */
  @Override
  public final synchronized int getOrientation() {
    // -1 means no cached value, so the first call (or the first after an edit) computes it from
    // the points.
    if ( fOrientation == -1 ) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * Sets the orientation of this polygon.
   * If you set the orientation yourself, it is not computed from the points.
   *
   * @param aOrientation the orientation of this polypoint
   */
  @Override
  public final void setOrientation( int aOrientation ) {
    // A value set here is kept only until the next point edit, which discards it.
    fOrientation = aOrientation;
  }

  /**
   * Invalidates any cached orientation information for this polygon.
   * The next time the orientation is needed, it is recalculated from the points.
   */
  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * Returns <code>true</code> if this polygon contains the point (aX, aY) and returns
   * <code>false</code> otherwise. aX, aY is considered to be located in the polygon
   * if the point is inside the polygon or coincides with one of its points.
   *
   * @param aX the x-coordinate of the specified point.
   * @param aY the y-coordinate of the specified point.
   *
   * @return <code>true</code> if the polygon contains the point, and
   * <code>false</code> otherwise.
   */
  @Override
  public boolean contains2D( double aX, double aY ) {

    int npoints = getPointCount();
    // Fewer than three points never encloses an area, and the bounding-box test rejects far-away
    // points before any edge is examined.
    if ( npoints > 2 && getBounds().contains2D( aX, aY ) ) {
      // check point values in this point. If found, return true.
      int point_count = getPointCount();
      // The tolerance is compared to the squared distance, so no square root is needed; a point
      // 5e-9 from a vertex counts as contained.
      double EPS = 1e-08;

      for ( int i = 0; i < point_count; i++ ) {
        ILcdPoint point = getPoint( i );
        double dx = aX - point.getX();
        double dy = aY - point.getY();
        double dist = (dx * dx + dy * dy);
        if ( dist < EPS * EPS ) {
          return true;
        }
      }

      // Ray casting: count crossings of a horizontal ray running to the right from (aX, aY); an
      // odd count means inside. For the square (0,0),(2,0),(2,2),(0,2) and (1,1), only edge
      // (2,0)-(2,2) is hit, so hits is 1.
      int hits = 0;
      // Starting from the last point makes the first edge the closing edge, so every edge of the
      // ring is tested.
      double lastx = getPoint( npoints - 1 ).getX();
      double lasty = getPoint( npoints - 1 ).getY();
      double test1, test2;
      for ( int i = 0; i < npoints; i++ ) {
        double curx = getPoint( i ).getX();
        double cury = getPoint( i ).getY();
        double leftx;
        // Horizontal edges cannot cross a horizontal ray, and skipping them also keeps the
        // division by (lasty - cury) below from dividing by zero.
        if ( cury == lasty ) {
          // if both points on same line no crossing
          lastx = curx;
          lasty = cury;
          continue;
        }
        // An edge entirely to the left of the point cannot be hit by a ray that goes right.
        if ( curx < lastx ) {
          if ( aX >= lastx ) {
            // x is right from the right line
            lastx = curx;
            lasty = cury;
            continue;
          }
          leftx = curx;
        }
        else {
          if ( aX >= curx ) {
            // x is right from the right line
            lastx = curx;
            lasty = cury;
            continue;
          }
          leftx = lastx;
        }
        if ( cury < lasty ) {
          // The y range is half open (lower end in, upper end out), so a vertex shared by two
          // edges is counted once.
          if ( aY < cury || aY >= lasty ) {
            lastx = curx;
            lasty = cury;
            continue;
          }
          //
          // if this point is completely to the right then we have a crossing
          // (because we are on the right side of the polygon line and have
          // a horizontally directed ray from the point
          //
          if ( aX < leftx ) {
            hits++;
            lastx = curx;
            lasty = cury;
            continue;
          }
          // Offsets from the edge's lower end point, used to find where the edge crosses height
          // aY.
          test1 = aX - curx;
          test2 = aY - cury;
        }
        else {
          if ( aY < lasty || aY >= cury ) {
            lastx = curx;
            lasty = cury;
            continue;
          }
          if ( aX < leftx ) {
            hits++;
            lastx = curx;
            lasty = cury;
            continue;
          }
          test1 = aX - lastx;
          test2 = aY - lasty;
        }
        // The right side is the x offset of the edge at height aY; the point on or left of that
        // crossing counts as a hit.
        if ( test1 <= (test2 / (lasty - cury) * (lastx - curx)) ) {
          hits++;
        }
        lastx = curx;
        lasty = cury;
      }
      return (hits & 1) != 0;
    }
    // number of points smaller than three or point not in bounding box
    return false;
  }

  // curve support ************************************************************************

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // Created lazily and bound to this instance.
      support = TLinPointListCurveSupport.createCartesianSupport( this, true, false );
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

  /**
   * Computes the to the parameter corresponding point on this polygon and returns the index of the
   * next point in this polygon. If this polypoint doesn't contain any points,
   * <code>aPointSFCT</code> is left untouched and <code>-1</code> is returned.
   *
   * @param aParam    the parameter of the point on this polygon
   * @param aPointSFCT a point that will contain the computed point on this polygon.
   */
  public int computePointAndNextIndexSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {

    // Also the number of segments, because the closing segment back to point 0 is included.
    int segments = getPointCount();
    if ( segments > 0 ) {
      if ( aParam == 0.0 ) {
        aPointSFCT.move3D( getPoint( 0 ) );
        // At parameter 0 the next point is index 1, or 0 when the polygon has a single point.
        return segments > 1 ? 1 : 0;
      }
      else if ( aParam == 1.0 ) {
        aPointSFCT.move3D( getEndPoint() );
        return 0;
      }

      double totLength = getLength2D( 0.0, 1.0 );
      double paramDistance = aParam * totLength;
      double length = 0.0;

      // If getLength2D returns 8 for a 2x2 square starting at (0,0), parameter 0.3 gives distance
      // 2.4, which falls 0.2 into the second edge: point (2, 0.4), index 2.
      for ( int i = 0; i < segments; ++i ) {
        int nextPointIndex = getNextPointIndex( i );
        ILcdPoint p1 = getPoint( i );
        ILcdPoint p2 = getPoint( nextPointIndex );
        double segmentLength = TLcdCartesian.distance2D( p1, p2 );
        // Zero-length segments are skipped, so the division below never uses a zero length.
        if ( segmentLength != 0.0 ) {
          if ( length + segmentLength >= paramDistance ) {
            double segmentParameter = (paramDistance - length) / segmentLength;
            aPointSFCT.move2D( p1.getX() + segmentParameter * (p2.getX() - p1.getX()),
                               p1.getY() + segmentParameter * (p2.getY() - p1.getY()) );
            return nextPointIndex;
          }
          length += segmentLength;
        }
      }
      // Reached only when rounding keeps the accumulated length just short of the requested
      // distance.
      aPointSFCT.move2D( getEndPoint() );
      return 0;
    }
    else {
      return -1;
    }
  }

  private int getNextPointIndex( int aPointIndex ) {
    // Wraps the last index to 0, which gives the closing segment.
    return aPointIndex == getPointCount() - 1 ? 0 : aPointIndex + 1;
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
  public void set2DEditablePointList( ILcd2DEditablePointList a2DEditablePointList ) {
    super.set2DEditablePointList( a2DEditablePointList );
    // Every point change drops the cached orientation so it is recomputed from the new points.
    invalidateOrientation();
  }

  @Override
  public void move2DPoint( int aIndex, double aX, double aY ) {
    super.move2DPoint( aIndex, aX, aY );
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    super.translate2DPoint( aIndex, aDeltaX, aDeltaY );
    invalidateOrientation();
  }

  @Override
  public void insert2DPoint( int aIndex, double aX, double aY ) {
    super.insert2DPoint( aIndex, aX, aY );
    invalidateOrientation();
  }

  @Override
  public void removePointAt( int aIndex ) {
    super.removePointAt( aIndex );
    invalidateOrientation();
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ( (TLcdXYPolygon) clone ).curveSupport = null;
    return clone;
  }
}
