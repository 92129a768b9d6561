/*
 * Adds three things to a cartesian polypoint: a cached orientation, an even-odd point-in-polygon
 * test, and curve queries. The orientation is computed on first request and reset when a single
 * vertex is moved or translated. Curve queries are delegated to a helper that is built on first
 * use, and clone discards that helper.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;

/**
 * An implementation of an editable model-coordinate polygon.
 */
public abstract class ALin3DEditableXYPolygon extends ALin3DEditableXYPolypoint implements ILcdRing, ILcd3DEditablePolygon {

  /**
   * -1 means the orientation has not been computed yet.
   */
  private int fOrientation = -1;

  /*
   * Recalculates the orientation of the polygon.
   */
  protected void calculateOrientation() {
    fOrientation = TLcdCartesian.orientation2D( this );
  }

  /*
   * Returns the orientation of the polygon.
   */
  public final synchronized int getOrientation() {
    // Computed lazily and kept until a vertex edit resets it to -1.
    if ( fOrientation == -1 ) {
      calculateOrientation();
    }
    return fOrientation;
  }

  public final void setOrientation( int aOrientation ) {
    fOrientation = aOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }

  public boolean contains2D( double aX, double aY ) {
    int npoints = getPointCount();

    // Fewer than three points cannot enclose an area, and a point outside the bounding box is
    // rejected before the ray test.
    if ( npoints <= 2 || !getBounds().contains2D( aX, aY ) ) {
      return ( false );
    }
    int hits = 0;
    int point_count = getPointCount();

    // A point within 1e-8 of any vertex counts as inside, so vertices are always contained.
    // Squared distances are compared, which avoids a square root.
    double EPS = 1.0E-8;
    for (int i = 0; i < point_count; i++) {
      ILcdPoint point = getPoint( i );
      double dx = aX - point.getX();
      double dy = aY - point.getY();
      double dist = ( dx * dx + dy * dy );
      if ( dist < ( EPS * EPS ) ) {
        return true;
      }
    }

    // Starting from the last vertex makes the first edge checked the closing edge, from the last
    // point to the first.
    double lastx = getPoint( npoints - 1 ).getX();
    double lasty = getPoint( npoints - 1 ).getY();
    double curx;
    double cury;

    // Casts a ray from the point toward increasing x and counts how many edges it crosses.
    for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) {
      curx = getPoint( i ).getX();
      cury = getPoint( i ).getY();

      // Horizontal edges are skipped because they cannot cross a horizontal ray, and they would
      // divide by zero at the slope test below.
      if ( cury == lasty ) {
        continue;
      }

      double leftx;
      // An edge lying entirely at or left of the point cannot cross the ray. leftx keeps the
      // edge's smaller x for the quick test.
      if ( curx < lastx ) {
        if ( aX >= lastx ) {
          continue;
        }
        leftx = curx;
      } else {
        if ( aX >= curx ) {
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if ( cury < lasty ) {
        // The y range is half-open, so a vertex shared by two edges is counted once.
        if ( aY < cury || aY >= lasty ) {
          continue;
        }
        // An edge entirely right of the point that spans aY always crosses the ray.
        if ( aX < leftx ) {
          hits++;
          continue;
        }
        test1 = aX - curx;
        test2 = aY - cury;
      } else {
        if ( aY < lasty || aY >= cury ) {
          continue;
        }
        if ( aX < leftx ) {
          hits++;
          continue;
        }
        test1 = aX - lastx;
        test2 = aY - lasty;
      }

      // Checks whether the edge's x at height aY lies right of the point. For an edge (0,0)-(2,2)
      // and point (0.5,1): test1=0.5, test2=1, and the edge x offset is 1/(0-2)*(0-2)=1, so 0.5<1
      // counts as a hit.
      if ( test1 < ( test2 / ( lasty - cury ) * ( lastx - curx ) ) ) {
        hits++;
        continue;
      }
    }

    // An odd number of crossings means the point is inside.
    return ( ( hits & 1 ) != 0 );
  }

  public void move2DPoint( int pn, double aX, double aY ) {
    super.move2DPoint( pn, aX, aY );
    // Moving one vertex can flip the winding, so the orientation is reset to be recomputed.
    invalidateOrientation();
  }

  public void translate2DPoint( int pn, double aDeltaX, double aDeltaY ) {
    super.translate2DPoint( pn, aDeltaX, aDeltaY );
    invalidateOrientation();
  }

  // curve support
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // The helper is built around this polygon's own points and reused by every curve query
      // below.
      support = TLinPointListCurveSupport.createCartesianSupport( this, true, true );
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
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

  public Object clone() {
    ALin3DEditableXYPolygon polygon = (ALin3DEditableXYPolygon) super.clone();
    // The clone would otherwise share a helper built around the original polygon.
    polygon.curveSupport = null;
    return polygon;
  }
}
