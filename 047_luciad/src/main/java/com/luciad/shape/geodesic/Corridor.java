package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicUtil;
import com.luciad.internal.shape.shape2D.BufferShapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Outline;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.ILcdCache;

/**
 * A <code>Corridor</code> instance consists of a <code>GeodesicPolyline</code> axis, a <code>width</code> and a <code>height</code>,
 * defined on an ellipsoid.
 * <p>
 * The width is measured orthogonally to the axis, the height vertically around the altitudes of the axis points.
 * <code>contains3D</code> checks both the horizontal extent and the altitude.
 */
public class Corridor
        extends AbstractShape
        implements PointList, ILcdCache, Cloneable {

  static final long serialVersionUID = 8599762922334846504L;
  /**
   * Default width used by the no-argument constructor.
   */
  private static final int DEFAULT_AXIS_LENGTH = 300000;
  /**
   * Default height used by the no-argument constructor.
   */
  private static final int DEFAULT_AXIS_STEP = 100;

  private GeodesicPolyline axis;
  private double fWidth, fHeight;
  private Ellipsoid ellipsoid;

  private EditableBounds bounds;
  private PointList spine;

  private Outline cachedOutline;

  /**
   * Creates a new Corridor on the given ellipsoid.
   *
   * @param axis   The axis of this corridor
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   * @param e      The ellipsoid on which this corridor will be drawn.
   */
  public Corridor( GeodesicPolyline axis, double width, double height, Ellipsoid e ) {
    // Width and height are checked before the axis and ellipsoid, so a bad size throws before the
    // null checks.
    setWidth( width );
    setHeight( height );
    setAxis( axis );
    setEllipsoid( e );
    invalidate();
  }

  /**
   * Creates a new Corridor on the given ellipsoid.
   *
   * @param points An array of <code>EditablePoint3D</code> used as the axis of this corridor.
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   * @param e      The ellipsoid on which this corridor will be drawn.
   */
  public Corridor( ILcd3DEditablePoint[] points, double width, double height, Ellipsoid e ) {
    this( new GeodesicPolyline( new ArrayPointList( points, false ) ), width, height, e );
  }

  /**
   * Creates a new Corridor on the given ellipsoid.
   *
   * @param points List of points defining the axis of the Corridor
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   * @param e      The ellipsoid on which this corridor will be drawn.
   */
  public Corridor( PointList points, double width, double height, Ellipsoid e ) {
    this( new GeodesicPolyline( points ), width, height, e );
  }

  /**
   * Creates a Corridor defined by the given geodesic polyline,
   * width and height.
   *
   * @param axis   The axis of the corridor.
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   */
  public Corridor( GeodesicPolyline axis, double width, double height ) {
    this( axis, width, height, TLcdEllipsoid.DEFAULT_ELLIPSOID );
  }

  /**
   * Creates a Corridor defined by the given set of points,
   * width and height.
   *
   * @param points An array of <code>EditablePoint3D</code> used as the axis of this corridor.
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   */
  public Corridor( ILcd3DEditablePoint[] points, double width, double height ) {
    this( points, width, height, TLcdEllipsoid.DEFAULT_ELLIPSOID );
  }

  /**
   * Creates a Corridor defined by the given set of points,
   * width and height.
   *
   * @param points List of points defining the axis of the Corridor
   * @param width  The width of this corridor (the orthogonal metric).
   * @param height The height of this corridor (the vertical metric).
   */
  public Corridor( PointList points, double width, double height ) {
    this( points, width, height, TLcdEllipsoid.DEFAULT_ELLIPSOID );
  }

  /**
   * Creates a Corridor with an empty axis and a default width and height.
   */
  public Corridor() {
    this( new GeodesicPolyline(), DEFAULT_AXIS_LENGTH, DEFAULT_AXIS_STEP, TLcdEllipsoid.DEFAULT_ELLIPSOID );
  }

  /**
   * Constructs a new Corridor which is the same as the given Corridor.
   *
   * @param o the Corridor being copied.
   */
  public Corridor( Corridor o ) {
    // The axis is deep copied; the ellipsoid and cached spine and outline are shared. Bounds stay
    // null and are rebuilt on first use.
    this.axis = (GeodesicPolyline) o.axis.clone();
    this.fWidth = o.fWidth;
    this.fHeight = o.fHeight;
    this.ellipsoid = o.ellipsoid;
    this.spine = o.spine;
    this.cachedOutline = o.cachedOutline;
  }

  /*
   * Ellipsoid / height / width
   */

  /**
   * Returns the ellipsoid on which this corridor is defined.
   * The default value is CustomEllipsoid.DEFAULT_ELLIPSOID.
   *
   * @return The ellipsoid of this corridor. It cannot be null.
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Sets the ellipsoid on which this corridor is defined.
   *
   * @param ellipsoid The ellipsoid of this corridor. It cannot be null.
   */
  private void setEllipsoid( Ellipsoid ellipsoid ) {
    if ( ellipsoid == null ) {
      throw new IllegalArgumentException( "Ellipsoid must not be null" );
    }
    this.ellipsoid = ellipsoid;
  }

  /**
   * Returns The width of this shape.
   *
   * @return The width value.
   */
  public double getWidth() {
    return fWidth;
  }

  /**
   * Sets The width of this shape.
   *
   * @param width The new width. Must be positive.
   */
  public void setWidth( double width ) {
    if ( width < 0 ) {
      throw new IllegalArgumentException( "Width must be positive" );
    }
    this.fWidth = width;
    invalidate();
  }

  /**
   * Returns The height of this shape.
   *
   * @return The height value.
   */
  public double getHeight() {
    return fHeight;
  }

  /**
   * Sets The height of this shape.
   *
   * @param height The new height. Must be positive.
   */
  public void setHeight( double height ) {
    if ( height < 0 ) {
      throw new IllegalArgumentException( "Height must be positive" );
    }
    this.fHeight = height;
    invalidate();
  }

  /*
   * Point manipulation methods
   */

  public int getPointCount() {
    return axis.getPointCount();
  }

  public ILcdPoint getPoint( int pointIndex ) {
    return axis.getPoint( pointIndex );
  }

  public void removePointAt( int pointIndex ) {
    axis.removePointAt( pointIndex );
    invalidate();
  }

  /*
   * Geometric manipulations
   */

  public void move2D( double x, double y ) {
    axis.move2D( x, y );
    invalidate();
  }

  public void translate2D( double dx, double dy ) {
    axis.translate2D( dx, dy );
    invalidate();
  }

  public void translate3D( double dx, double dy, double dz ) {
    axis.translate3D( dx, dy, dz );
    invalidate();
  }

  public void move2DPoint( int index, double nx, double ny ) {
    axis.move2DPoint( index, nx, ny );
    invalidate();
  }

  public void move3DPoint( int index, double nx, double ny, double nz ) {
    axis.move3DPoint( index, nx, ny, nz );
    invalidate();
  }

  public void translate2DPoint( int index, double dx, double dy ) {
    axis.translate2DPoint( index, dx, dy );
    invalidate();
  }

  public void translate3DPoint( int index, double dx, double dy, double dz ) {
    axis.translate3DPoint( index, dx, dy, dz );
    invalidate();
  }

  public void insert2DPoint( int index, double nx, double ny ) {
    axis.insert2DPoint( index, nx, ny );
    invalidate();
  }

  public void insert3DPoint( int index, double nx, double ny, double nz ) {
    axis.insert3DPoint( index, nx, ny, nz );
    invalidate();
  }

  public final GeodesicPolyline getAxis() {
    return axis;
  }

  private void setAxis( GeodesicPolyline axis ) {
    if ( axis == null ) {
      throw new IllegalArgumentException( "Axis must not be null" );
    }
    //noinspection AssignmentToCollectionOrArrayFieldFromParameter
    this.axis = axis;
  }

  /*
   * Tests
   */

  public boolean contains2D( ILcdPoint p ) {

    // The bounds check is a cheap early exit before the geodesic distance work.
    if ( !getBounds().contains2D( p ) ) return false; // save time

    int nbPoints = getPointCount();
    GeodesicPoint3D result = new GeodesicPoint3D();
    if ( nbPoints == 0 ) {
      return false;
    }
    else if ( nbPoints == 1 ) {
      return getPoint( 0 ).contains2D( p );
    }
    else {
      // Numerical settings passed to distanceToSegment; epsilon is also the distance within which
      // the nearest point counts as an end point.
      double r0 = 1.e-12;
      double epsilon = 0.01;
      if ( nbPoints == 2 ) {
        double part = GeodesicUtil.distanceToSegment( getPoint( 0 ), getPoint( 1 ), p, ellipsoid, r0, epsilon, result );
        if ( part <= getWidth() ) {
          // when the closest point is an end point, reject points lying behind that end
          if ( ellipsoid.geodesicDistance( getPoint( 0 ), result ) <= epsilon ) {
            double ang = ellipsoid.forwardAzimuth( getPoint( 0 ), getPoint( 1 ) ) * ( 180 / Math.PI ) - ellipsoid.forwardAzimuth( result, p ) * ( 180 / Math.PI );
            if ( ang < 0 ) {
              ang += 360;
            }
            if ( ang > 90 && ang < 270 ) {
              return false;
            }
          }
          if ( ellipsoid.geodesicDistance( getPoint( 1 ), result ) <= epsilon ) {
            double ang = ellipsoid.forwardAzimuth( getPoint( 1 ), getPoint( 0 ) ) * ( 180 / Math.PI ) - ellipsoid.forwardAzimuth( result, p ) * ( 180 / Math.PI );
            if ( ang < 0 ) {
              ang += 360;
            }
            if ( ang > 90 && ang < 270 ) {
              return false;
            }
          }
          return true;
        }
        else {
          return false;
        }
      }
      else {
        // Inner segments have no caps; the loop starts at 1 and stops before the last segment,
        // which are checked after it with their end checks.
        for ( int i = 1; i < nbPoints - 2; i++ ) {
          double part = GeodesicUtil.distanceToSegment( getPoint( i ), getPoint( i + 1 ), p, ellipsoid, r0, epsilon, result );
          if ( part <= getWidth() ) {
            return true;
          }
        }

        double part = GeodesicUtil.distanceToSegment( getPoint( 0 ), getPoint( 1 ), p, ellipsoid, r0, epsilon, result );
        if ( part <= getWidth() ) {
          // when the closest point is the first point, reject points lying behind it
          if ( ellipsoid.geodesicDistance( getPoint( 0 ), result ) <= epsilon ) {
            double ang = ellipsoid.forwardAzimuth( getPoint( 0 ), getPoint( 1 ) ) * ( 180 / Math.PI ) - ellipsoid.forwardAzimuth( result, p ) * ( 180 / Math.PI );
            if ( ang < 0 ) {
              ang += 360;
            }
            if ( ang > 90 && ang < 270 ) {
              return false;
            }
          }
          return true;
        }
        part = GeodesicUtil.distanceToSegment( getPoint( nbPoints - 2 ), getPoint( nbPoints - 1 ), p, ellipsoid, r0, epsilon, result );
        if ( part <= getWidth() ) {
          // when the closest point is the last point, reject points lying behind it
          if ( ellipsoid.geodesicDistance( getPoint( nbPoints - 1 ), result ) <= epsilon ) {
            double ang = ellipsoid.forwardAzimuth( getPoint( nbPoints - 1 ), getPoint( nbPoints - 2 ) ) * ( 180 / Math.PI ) - ellipsoid.forwardAzimuth( result, p ) * ( 180 / Math.PI );
            if ( ang < 0 ) {
              ang += 360;
            }
            if ( ang > 90 && ang < 270 ) {
              return false;
            }
          }
          return true;
        }
        else {
          return false;
        }
      }
    }
  }

  public boolean contains2D( double x, double y ) {
    return contains2D( new GeodesicPoint( x, y ) );
  }

  public boolean contains3D( ILcdPoint p ) {

    // Altitude is tested only where p projects on a segment, using the axis height interpolated by
    // distance along that segment.
    if ( contains2D( p ) ) { // check altitude
      int nbPoints = getPointCount();
      if ( nbPoints > 0 ) {
        // A point equal to the first axis point is accepted without an altitude check.
        boolean isContained = getPoint( 0 ).contains2D( p );
        int i = 1;
        while ( ( ( isContained == false ) && ( i < nbPoints ) ) ) {
          ILcdPoint prev = getPoint( i - 1 );
          ILcdPoint nxt = getPoint( i );
          isContained = GeodesicUtil.projectsOnSegment( ellipsoid, prev, nxt, p );
          if ( isContained ) {
            double ratio = ellipsoid.geodesicDistance( prev, nxt );
            double partial = ellipsoid.geodesicDistance( prev, p );
            // The fraction of the segment at p; used for a linear altitude, e.g. z 0 and 100 at
            // fraction 0.3 gives 30.
            partial /= ratio;
            //account for height
            double alt = prev.getZ() * ( 1 - partial ) + nxt.getZ() * partial;
            // The corridor reaches fHeight/2 above and below the axis altitude.
            isContained = isContained & ( Math.abs( p.getZ() - alt ) <= fHeight / 2 );
          }
          i++;
        }
        return isContained;
      }
    }
    return false;
  }

  public boolean contains3D( double x, double y, double z ) {
    return contains3D( new GeodesicPoint3D( x, y, z ) );
  }

  public ILcdPoint getFocusPoint() {
    return axis.getFocusPoint();
  }

  /**
   * Synchronized with invalidate so a reset cannot interleave with the lazy build.
   */
  public synchronized ILcdBounds getBounds() {
    if ( bounds == null ) {
      bounds = calculateBounds();
    }
    return bounds;
  }

  private EditableBounds calculateBounds() {
    PointList spine = getSpine();
    if ( spine == null ) {
      return new GeodesicBounds();
    }
    else {
      GeodesicBounds gb = new GeodesicBounds();
      // Each spine point adds its altitude plus and minus half the height, so the box depth equals
      // the vertical extent.
      double zOffset = fHeight / 2;
      for ( int i = 0; i < spine.getPointCount(); i++ ) {
        ILcdPoint p = spine.getPoint( i );
        gb.include3D( p.getX(), p.getY(), ( p.getZ() - zOffset ) );
        gb.include3D( p.getX(), p.getY(), ( p.getZ() + zOffset ) );
      }
      return gb;
    }
  }

  public PointList getSpine() {
    if ( spine != null ) {
      return spine;
    }
    else {
      // The spine is built lazily and kept until invalidate clears it.
      spine = BufferShapes.toPolyline3D( this );
      return spine;
    }
  }


  /*
   * Cachable support
   */

  public void insertIntoCache( Object key, Object value ) {
    if ( axis != null ) {
      axis.insertIntoCache( key, value );
    }
  }

  public Object getCachedObject( Object key ) {
    if ( axis != null ) {
      return axis.getCachedObject( key );
    }
    return null;
  }

  public Object removeCachedObject( Object key ) {
    if ( axis != null ) {
      return axis.removeCachedObject( key );
    }
    return null;
  }

  public void clearCache() {
    if ( axis != null ) {
      axis.clearCache();
    }
  }


  /*
   * Private
   */

  private synchronized void invalidate() {
    // Every change to the axis, width or height must end here so stale bounds, spine and outline
    // are dropped.
    clearCache();
    bounds = null;
    spine = null;
    cachedOutline = null;
  }

  /*
   * Object
   */

  /**
   * Returns a clone of this corridor.
   */
  public Object clone() {
    Corridor copy = (Corridor) super.clone();
    copy.axis = (GeodesicPolyline) axis.clone();
    // The clone gets its own axis, and its caches are reset so it never shares mutable bounds with
    // the original.
    copy.bounds = null; //bounds are mutable!
    copy.spine = null;
    copy.cachedOutline = null;
    return copy;
  }

  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !super.equals( o ) ) return false;

    final Corridor that = (Corridor) o;

    return ( axis.equals( that.axis ) ) &&
           ( getWidth() == that.getWidth() ) &&
           ( getHeight() == that.getHeight() ) &&
           ( getEllipsoid().equals( that.getEllipsoid() ) );

  }

  public int hashCode() {
    // Width and height are scaled by different factors before XOR, so swapped values give
    // different hashes.
    long width = Double.doubleToLongBits( 3.0 * getWidth() );
    long height = Double.doubleToLongBits( 5.0 * getHeight() );
    long bits = width ^ height;

    return super.hashCode() ^ (int) ( bits ^ ( bits >>> 32 ) ) ^ getEllipsoid().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(axis = " + axis + ", width = " + getWidth() + ", height = " + getHeight() + ")";
  }

}
