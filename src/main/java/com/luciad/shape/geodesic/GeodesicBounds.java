package com.luciad.shape.geodesic;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Line oriented geodesic bounds. ie: The
 * north and south borders are a line of a certain latitude, which does NOT
 * follow the great circle.
 *
 * @see com.luciad.shape.geodesic.GeodesicPolyline
 */
public class GeodesicBounds
        extends AbstractBox
        implements EditableBounds {

  static final long serialVersionUID = 5201280055338213882L;

  // min point
  private double minX;
  private double minY;
  private double minZ;
  // base rectangle width
  private double fWidth;
  // base rectangle height
  private double fHeight;
  // extruded depth (>=0)
  private double depth;

  /**
   * constructor
   *
   * @param minX   min x.
   * @param minY   min y.
   * @param minZ   min z.
   * @param width  base rectangle width.
   * @param height base rectangle height.
   * @param depth  depth of the 3D box.
   */
  public GeodesicBounds( double minX, double minY, double minZ, double width, double height, double depth ) {
    super();
    // Any width of a full turn or more is stored as exactly 360, so the box covers every longitude
    // once.
    if ( width >= 360 ) {
      width = 360;
    }
    // Height is cut so the top edge stays at or below 90 degrees latitude; this check uses minY
    // before it is normalized.
    if ( minY + height > 90 ) {
      height = 90 - minY;
    }
    // move3D runs before fWidth and fHeight are set, so its own height cut acts on the old height
    // (zero on a new instance), not on the argument.
    move3D( minX, minY, minZ );
    this.fWidth = width;
    this.fHeight = height;
    this.depth = depth;
    // A negative size means minX was the max corner: the min is shifted by the width and then
    // wrapped, e.g. minX 10, width -30 gives minX -20, width 30.
    if ( fWidth < 0 ) {
      this.minX = TLcdLonLatCoord.normalizeLon( this.minX + width );
      this.fWidth = -fWidth;
    }
    if ( fHeight < 0 ) {
      // compute the new minY value
      this.minY = TLcdLonLatCoord.normalizeLat( this.minY + fHeight );
      this.fHeight = -fHeight;
    }
    // Depth is not angular, so it is flipped without normalizing: minZ 100, depth -40 gives minZ
    // 60, depth 40.
    if ( this.depth < 0 ) {
      this.minZ = this.minZ + this.depth; // compute the new minZ value
      this.depth = -this.depth;
    }
  }

  /**
   * The UNDEFINED geodesic bounds 2D.
   */
  public GeodesicBounds() {
    // Stored as a zero box at the origin, then marked undefined so unions treat it as empty.
    this( 0, 0, 0, 0, 0, 0 );
    setDefined( false );
  }

  /**
   * Creates a new instance that is the same as the <code>bounds</code>
   * instance.
   *
   * @param bounds the bounds to be copied.
   */
  public GeodesicBounds( ILcdBounds bounds ) {
    this( bounds.getMinX(), bounds.getMinY(), bounds.getMinZ(),
          bounds.getWidth(), bounds.getHeight(), bounds.getDepth() );
    // The copy keeps the source's defined flag, which the delegated constructor would otherwise
    // leave set to true.
    setDefined( bounds.isDefined() );
  }

  /**
   * Creates geodesic bounds located at the given point.
   * <p/>
   * <p>The resulting bounds are defined and its location and size are
   * specified by the given <code>location</code>, <code>width</code>,
   * <code>height</code> and <code>depth</code>.</p>
   *
   * @param location a point on the (min x, min y) corner of the new
   *                 geodesic bounds.
   * @param width    the width of the new geodesic bounds.
   * @param height   the height of the new geodesic bounds.
   * @param depth    the depth of the new geodesic bounds.
   */
  public GeodesicBounds( ILcdPoint location, double width, double height, double depth ) {
    this( location.getX(), location.getY(), location.getZ(), width, height, depth );
  }

  /**
   * Creates a zero sized geodesic bounds located at the given point.
   * <p/>
   * <p>The resulting bounds are defined and its location is specified by the
   * given <code>location</code>.</p>
   *
   * @param location a point on the (min x, min y) corner of the new
   *                 geodesic bounds.
   */
  public GeodesicBounds( ILcdPoint location ) {
    this( location, 0, 0, 0 );
  }

  public final ILcdPoint getLocation() {
    ILcdPoint location = new GeodesicPoint3D( minX, minY, minZ );
    return location;
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMinZ() {
    return minZ;
  }

  /**
   * Not wrapped: with minX 170 and width 20 this returns 190, so callers must allow for values
   * past 180.
   */
  public double getMaxX() {
    return minX + fWidth;
  }

  public double getMaxY() {
    return minY + fHeight;
  }

  public double getMaxZ() {
    return minZ + depth;
  }

  /**
   * @return the bounds width.
   */
  public final double getWidth() {
    return fWidth;
  }

  /**
   * @param width the new bounds width.
   */
  public void setWidth( double width ) {
    // A negative width moves minX back by that amount before the sign flips, keeping the old minX
    // as the max edge.
    if ( width < 0 ) {
      minX = TLcdLonLatCoord.normalizeLon( minX + width );
      width = -width;
    }
    // More than a full turn is clamped to the whole globe starting at -180.
    if ( width > 360 ) {
      width = 360;
      minX = -180;
    }
    this.fWidth = width;
    setDefined( true );
  }

  /**
   * @return the bounds height.
   */
  public final double getHeight() {
    return fHeight;
  }

  /**
   * @param height the new bounds height.
   */
  public void setHeight( double height ) {
    // Same flip as setWidth, but the latitude shift is normalized instead of wrapped.
    if ( height < 0 ) {
      minY = TLcdLonLatCoord.normalizeLat( minY + height );
      height = -height;
    }
    if ( minY + height > 90 ) {
      height = 90 - minY;
    }
    this.fHeight = height;
    setDefined( true );
  }

  /**
   * @return the bounds depth.
   */
  public final double getDepth() {
    return depth;
  }

  /**
   * @param depth the new bounds depth.
   */
  public void setRadius( double depth ) {
    setDefined( true );
    // A negative depth lowers minZ by that amount so the old minZ becomes the top.
    if ( depth < 0 ) {
      minZ += depth; // recalc minZ
      this.depth = -depth;
      return;
    }
    this.depth = depth;
  }

  /**
   * Moves the bounding box to a new location and/or depth.
   *
   * @param x     the new min x position.
   * @param y     the new min y position.
   * @param depth the new min z position.
   */
  public void move3D( double x, double y, double depth ) {
    // The height is cut against the requested y before it is normalized.
    if ( y + fHeight > 90 ) {
      fHeight = 90 - y;
    }
    this.minX = TLcdLonLatCoord.normalizeLon( x );
    this.minY = TLcdLonLatCoord.normalizeLat( y );
    this.minZ = depth;
    setDefined( true );
  }

  /**
   * Returns a <tt>3D</tt> copy of this geodesic bounds that is of a type which
   * can be edited in 2D.
   *
   * @return A <tt>3D</tt> copy that is of a type which can be edited in 2D.
   * @see Bounds
   */
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Only an exact GeodesicBounds is copied through the constructor; subclasses go through clone
    // so their own type and fields survive.
    if ( getClass().equals( GeodesicBounds.class ) ) {
      return new GeodesicBounds( this );
    }
    return (ILcd2DEditableBounds) clone();
  }

  /**
   * Returns a <tt>3D</tt> copy of this geodesic bounds that is of a type which
   * can be edited in 3D.
   *
   * @return A <tt>3D</tt> copy that is of a type which can be edited in 3D.
   * @see Bounds
   */
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds( this );
  }

  /**
   * Creates a copy of this instance.
   *
   * @return a copy of this instance.
   */
  public Object clone() {
    return super.clone();
  }

  /**
   * Returns <code>true</code> if this bounds contain the given position.
   *
   * @param x the x value.
   * @param y the y value.
   * @return <code>true</code> if this bounds contain the given position.
   */
  public boolean contains2D( double x, double y ) {
    double bx = minX;
    double by = minY;
    // A 1e-8 degree tolerance is allowed on every edge; a point west of minX is tested against the
    // part of the box that wraps past 180, i.e. maxX - 360.
    return isDefined()
           && y >= by - 1e-8
           && y <= by + getHeight() + 1e-8
           && ( x >= bx - 1e-8
                ? x <= bx + fWidth + 1e-8
                : x <= bx + fWidth - 360 + 1e-8 );
  }

  /**
   * Returns <code>true</code> if this bounds interact with the given rectangle.
   * <p/>
   * Interact means that an operation on one shape can affect the points on
   * the other shape.
   *
   * @param x      the left border of the rectangle.
   * @param y      the bottom border of the rectangle.
   * @param width  the width of the rectangle.
   * @param height the height of the rectangle.
   * @return <code>true</code> if this bounds interact with the given rectangle.
   */
  public boolean interacts2D( double x, double y, double width, double height ) {
    double bx = getMinX();
    double by = getMinY();
    double bw = fWidth;
    // Longitude overlap passes on a direct overlap or when either the box shifted one turn west or
    // the rectangle shifted one turn east overlaps.
    return isDefined() &&
           !( y > by + fHeight + 1e-8 ) &&
           !( y + height < by - 1e-8 ) &&
           ( !( x > bx + bw + 1e-8 ) && !( x + width < bx - 1e-8 ) ||
             !( x > bx + bw + 1e-8 - 360 ) ||
             !( x + width < bx - 1e-8 + 360 ) );
  }

  /**
   * Returns <code>true</code> if this bounds fully contains the given
   * rectangle.
   * <p/>
   * Fully contains means that an operation on one shape (bounds) will affect
   * the same points on the other shape (rectangle).
   *
   * @param x      the left border of the rectangle.
   * @param y      the bottom border of the rectangle.
   * @param width  the width of the rectangle.
   * @param height the height of the rectangle.
   * @return <code>true</code> if this bounds fully contain the given
   *         rectangle.
   */
  public boolean contains2D( double x, double y, double width, double height ) {
    double bx = getMinX();
    double by = getMinY();
    // A box 360 wide holds any longitude span; otherwise the rectangle must fit directly or inside
    // the wrapped part, i.e. minX - 360 to maxX - 360.
    return isDefined()
           && y >= by - 1e-8
           && y + height <= by + getHeight() + 1e-8
           && ( fWidth >= 360
                || x >= bx - 1e-8 && x + width <= bx + fWidth + 1e-8
                || x + width <= bx - 360 + fWidth + 1e-8 );
  }

  /**
   * Alters the bounds to ensure that they occupy the intersection of the
   * original bounds and the given bounds. The resulting bounds become
   * undefined when there is no intersection.
   *
   * @param x      the left border of the rectangle.
   * @param y      the bottom border of the rectangle.
   * @param width  the width of the rectangle.
   * @param height the height of the rectangle.
   */
  public void setTo2DIntersection( double x, double y, double width, double height ) {
    // Save the defined state.
    boolean defined = isDefined();
    // Calculate the intersection.
    x = TLcdLonLatCoord.normalizeLon( x );
    // The rectangle's x is wrapped first so both intervals start inside one turn before the
    // longitude cases are compared.
    double tx = this.minX;
    double ty = this.minY;
    // use longitude
    double tx1 = tx + fWidth;
    double x1 = ( tx1 < x + width ) ? tx1 : x + width;
    double w;
    // When the box starts west of the rectangle, w is the direct overlap; tx2 is the overlap after
    // the rectangle is moved one turn west, used when there is no direct overlap.
    if ( tx < x ) {
      w = x1 - x;
      // width when the given rectangle is shifted one turn to the left
      double tx2 = x + width - 360;
      double x2 = ( tx1 < tx2 ) ? tx1 : tx2;
      tx2 = x2 - tx;
      if ( w < 0 ) {
        w = tx2;
      }
      else if ( tx2 < 0 ) {
        tx = x;
      }
      else if ( fWidth < width ) {
        w = fWidth;
      }
      else {
        tx = x;
        w = width;
      }
    }
    else {
      // When the rectangle starts first, the box is moved one turn west for the second candidate
      // instead.
      w = x1 - tx;
      // width when these bounds are shifted one turn to the left
      double tx2 = tx1 - 360;
      double x2 = ( tx2 < x + width ) ? tx2 : x + width;
      tx2 = x2 - x;
      if ( w < 0 ) {
        tx = x;
        w = tx2;
      }
      else if ( !( tx2 < 0 ) ) {
        if ( fWidth < width ) {
          w = fWidth;
        }
        else {
          tx = x;
          w = width;
        }
      }
    }
    double ty1 = ty + fHeight;
    double y1 = y + height;
    if ( ty < y ) {
      ty = y;
    }
    double h = ( ty1 < y1 ? ty1 : y1 ) - ty;
    // Set the bounds/defined.
    if ( w < 0 || h < 0 ) {
      w = 0;
      h = 0;
      defined = false;
    }
    // The defined flag is restored last because move2D, setWidth and setHeight each set it to
    // true.
    move2D( tx, ty );
    setWidth( w );
    setHeight( h );
    setDefined( defined );
  }

  /**
   * Alters the bounds to ensure that they are large enough to contain this
   * bounds and the given shape. If this bounds are not defined
   * (isDefined() returns <code>false</code>) then they take the union's
   * bounds and become defined.
   *
   * @param x      the left border of the rectangle.
   * @param y      the bottom border of the rectangle.
   * @param width  the width of the rectangle.
   * @param height the height of the rectangle.
   */
  public void setTo2DUnion( double x, double y, double width, double height ) {
    // An undefined box takes the rectangle as it is, without wrapping x.
    if ( !isDefined() ) {
      move2D( x, y );
      setWidth( width );
      setHeight( height );
      return;
    }
    x = TLcdLonLatCoord.normalizeLon( x );
    double ux = this.minX;
    double uy = this.minY;
    // use longitude
    double ux1 = ux + fWidth;
    double x1 = ( ux1 > x + width ) ? ux1 : x + width;
    double w;
    // w is the direct union; the other is the union reached by going the other way round the
    // globe, and the shorter one is kept.
    if ( ux < x ) {
      w = x1 - ux;
      double ux2 = ux1 + 360;
      double x2 = ( ux2 > x + width ) ? ux2 : x + width;
      ux2 = x2 - x;
      if ( ux2 < w ) {
        // left (to right) is shorter than first union
        w = ux2;
        ux = x;
      }
    }
    else {
      w = x1 - x;
      double ux2 = x + width + 360;
      double x2 = ( ux1 > ux2 ) ? ux1 : ux2;
      ux2 = x2 - ux;
      if ( ux2 < w ) {
        // right (to left) is shorter than first union
        w = ux2;
      }
      else {
        ux = x;
      }
    }
    // A union within 1e-8 of a full turn becomes the whole globe starting at -180.
    if ( w >= 359.99999999 ) {
      ux = -180;
      w = 360;
    }
    // normal, simple X1 Y1 etc. computations
    double uy1 = uy + fHeight;
    double y1 = y + height;
    if ( uy > y ) {
      uy = y;
    }
    double h = ( uy1 > y1 ? uy1 : y1 ) - uy;
    // Set the geodesic bounds
    move2D( ux, uy );
    setWidth( w );
    setHeight( h );
  }

}
