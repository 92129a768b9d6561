package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.util.TLcdLonLatCoord;

/**
 * An axis-aligned rectangular area on the globe.
 */
public class GeoBox2D extends AbstractBounds2D
    implements ILcd2DEditableBounds {
  static final long serialVersionUID = -2826800093684477558L;

  private double minX;
  private double minY;
  private double fWidth;
  private double fHeight;

  /**
   * Constructs a GeoBox2D with the given minx, miny, width and height properties. The
   * minx, width, miny and height are mapped to the (-180,180) and (-90,90) range to make
   * sure they are correct geographic coordinates. The (minx, miny) point will be the lower
   * left corner of this bbox, while (minx+width, miny+height) will be the upper right point
   * of this bbox.
   *
   * @param minx   x-value of the lower left point of the bbox
   * @param miny   y-value of the lower left point of the bbox
   * @param width  the width of the bbox
   * @param height the height of the bbox
   */
  public GeoBox2D(double minx, double miny, double width, double height) {
    // The location is set first so that the height clamp in setHeight measures against the
    // normalized minY rather than the default 0.
    move2D(minx, miny);
    setWidth(width);
    setHeight(height);
  }


  /**
   * Constructs a GeoBox2D with minx = miny = width = height = 0. The bbox will be empty.
   */
  public GeoBox2D() {
    // All four values are passed as 0 and the box is then flagged undefined, because every setter
    // used by the delegated constructor marks the box defined.
    this(0, 0, 0, 0);
    this.setDefined(false);
  }

  /**
   * Creates a new GeoBox2D that is identical to the given box.
   *
   * @param bounds a bbox
   */
  public GeoBox2D(ILcdBounds bounds) {
    this(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    // This runs after the delegated constructor, which always leaves the box defined, so an
    // undefined source box stays undefined in the copy.
    setDefined(bounds.isDefined());
  }

  /**
   * Constructs a GeoBox2D with the given point and width and height properties. The
   * minx, width, miny and height are mapped to the (-180,180) and (-90,90) range to make
   * sure they are correct geographic coordinates.
   *
   * @param p      the lower left point of the geobox
   * @param width  the width of the bbox
   * @param height the height of the bbox
   */
  public GeoBox2D(ILcdPoint p, double width, double height) {
    this(p.getX(), p.getY(), width, height);
  }

  /**
   * Creates a new empty GeoBox2D at the location of the given point.
   *
   * @param p a point
   */
  public GeoBox2D(ILcdPoint p) {
    this(p, 0, 0);
  }

  /**
   * Returns the lower-left point of this bbox. This method returns a new Point2 object.
   *
   * @return the lower-left point of this geobox.
   */
  @Override
  public final ILcdPoint getLocation() {
    // A new point is built on each call, so changing the result never moves this box.
    return new GeodesicPoint(minX, minY);
  }

  @Override
  public double getMinX() {
    return minX;
  }

  @Override
  public double getMinY() {
    return minY;
  }

  @Override
  public double getMinZ() {
    return 0.0;
  }

  @Override
  public double getMaxX() {
    return minX + fWidth;
  }

  @Override
  public double getMaxY() {
    return minY + fHeight;
  }

  @Override
  public double getMaxZ() {
    return 0.0;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  @Override
  public void setWidth(double width) {
    // A negative width moves the left edge west by that amount and flips the sign. For example,
    // minX 10 with width -30 becomes minX -20 with width 30.
    if (width < 0.0) {
      minX = TLcdLonLatCoord.normalizeLon(minX + width);
      width *= -1.0;
    }

    // Any span wider than a full turn becomes the whole globe, starting at -180.
    if (width > 360.0) {
      width = 360;
      minX = -180.0;
    }

    fWidth = width;
    setDefined(true);
  }

  @Override
  public final double getHeight() {
    return fHeight;
  }

  @Override
  public void setHeight(double height) {
    // A negative height moves the bottom edge down and flips the sign, the same way as for width.
    if (height < 0.0) {
      minY = TLcdLonLatCoord.normalizeLat(minY + height);
      height *= -1.0;
    }

    // The top edge may not pass the pole. For example, minY 80 with height 20 keeps height 10.
    if (minY + height > 90.0) {
      height = 90.0 - minY;
    }
    fHeight = height;
    setDefined(true);
  }

  @Override
  public void move2D(double minx, double miny) {
    minX = TLcdLonLatCoord.normalizeLon(minx);
    minY = TLcdLonLatCoord.normalizeLat(miny);

    // Moving the box up keeps the current height only as far as the pole allows.
    if (minY + fHeight > 90.0) {
      fHeight = 90.0 - minY;
    }

    setDefined(true);
  }

  /**
   * Creates a MutableBounds2D as a clone of this bbox.
   *
   * @return a new MutableBounds2D object, identical to this geobox.
   * @see GeoBox2D#cloneAs3DEditableBounds
   */
  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Only an exact GeoBox2D uses the copy constructor. Subclasses go through clone() so that they
    // keep their runtime type and extra fields.
    if (getClass().equals(GeoBox2D.class)) {
      return new GeoBox2D(this);
    } else {
      return (ILcd2DEditableBounds) clone();
    }
  }

  /**
   * Creates a MutableBounds creating a clone of this bbox.
   *
   * @return a new MutableBounds object, identical to this geobox.
   * @see GeoBox2D#cloneAs2DEditableBounds
   */
  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(this);
  }

  /**
   * Returns a clone of the geobox.
   *
   * @return a clone of the geobox.
   */
  @Override
  public Object clone() {
    return super.clone();
  }


  /**
   * Points are tested with a tolerance of 1e-08 degrees on every edge.
   */
  @Override
  public boolean contains2D(double x, double y) {
    double myMinX = minX;
    double myMinY = minY;
    // An undefined box contains nothing, whatever its stored coordinates.
    if (!isDefined()) {
      return false;
    }

    if (!(y >= myMinY - 1e-08) || !(y <= myMinY + fHeight + 1e-08)) {
      return false;
    }

    // A box may extend past 180. An x west of minX is then compared against the right edge shifted
    // back one turn. For example, minX 170 with width 20 gives a right edge of 190, which reaches
    // x -175 because -175 <= -170.
    return x >= myMinX - 1e-08 ? x <= myMinX + fWidth + 1e-08
                               : x <= myMinX + fWidth - 360 + 1e-08;
  }

  @Override
  public boolean interacts2D(double x, double y, double width, double height) {

    double myMinX = minX;
    double myMinY = minY;
    if (!isDefined()) {
      return false;
    }


    if (y > myMinY + getHeight() + 1e-08 || y + height < myMinY - 1e-08) {
      return false;
    }

    // The boxes are disjoint only if they are also disjoint with this box's x-range shifted one
    // turn to the west.
    if (x > myMinX + fWidth + 1e-08 || x + width < myMinX - 1e-08) {
      if (x > myMinX + fWidth + 1e-08 - 360 &&
          x + width < myMinX - 1e-08 + 360) {
        return false;
      }

    }

    return true;
  }

  @Override
  public boolean contains2D(double x, double y, double width, double height) {
    double myMinX = minX;
    double myMinY = minY;

    if (!isDefined()) {
      return false;
    }

    if (!(y >= myMinY - 1e-08) || !(y + height <= myMinY + getHeight() + 1e-08)) {
      return false;
    }

    // A full-turn box contains every x-range. Otherwise the range must fit either directly inside
    // this box or inside it shifted one turn to the west.
    return fWidth >= 360.0 ||
           x >= myMinX - 1e-08 && x + width <= myMinX + fWidth + 1e-08 ||
           x + width <= myMinX - 360.0 + fWidth + 1e-08;
  }

  @Override
  public void setTo2DIntersection(double minx, double miny, double width, double height) {
    double rightX, otherRightX, newX, newWidth, wrappedWidth, topY, otherTopY, newY, newHeight;
    boolean isDefined = isDefined();

    // Only the other box's left edge is normalized. Its right edge may still extend past 180, like
    // this box's.
    minx = TLcdLonLatCoord.normalizeLon(minx);

    newX = minX;
    newY = minY;

    rightX = newX + fWidth;
    otherRightX = minx + width;
    double minRightX = rightX < otherRightX ? rightX : otherRightX;

    // The overlap is computed both directly and with one box shifted by 360. A negative direct
    // result means the boxes meet only across the antimeridian.
    if (newX < minx) {
      newWidth = minRightX - minx;
      // overlap with the other box shifted one turn to the west
      double shiftedRightX = otherRightX - 360.0;
      wrappedWidth = (rightX < shiftedRightX ? rightX : shiftedRightX) - newX;
      if (newWidth < 0) {
        newWidth = wrappedWidth;
      } else if (wrappedWidth < 0) {
        newX = minx;
      } else if (fWidth < width) {
        newWidth = fWidth;
      } else {
        newX = minx;
        newWidth = width;
      }
    } else {
      newWidth = minRightX - newX;
      // overlap with this box shifted one turn to the west
      double shiftedRightX = rightX - 360.0;
      wrappedWidth = (shiftedRightX < otherRightX ? shiftedRightX : otherRightX) - minx;
      if (newWidth < 0) {
        newX = minx;
        newWidth = wrappedWidth;
      } else if (!(wrappedWidth < 0)) {
        if (fWidth < width) {
          newWidth = fWidth;
        } else {
          newX = minx;
          newWidth = width;
        }
      }
    }

    topY = newY + fHeight;
    otherTopY = miny + height;
    if (newY < miny) {
      newY = miny;
    }
    newHeight = (topY < otherTopY ? topY : otherTopY) - newY;

    // A negative width or height means there is no overlap. The box is then zeroed and left
    // undefined.
    if (newWidth < 0 || newHeight < 0) {
      newWidth = 0;
      newHeight = 0;
      isDefined = false;
    }

    // Set Extents
    move2D(newX, newY);
    setWidth(newWidth);
    setHeight(newHeight);
    // This restores the flag last, because move2D and the setters always set it to true.
    setDefined(isDefined);
  }

  /**
   * Expands this bbox to include the bbox specified by minx, miny, width and height.
   */
  @Override
  public void setTo2DUnion(double minx, double miny, double width, double height) {
    double rightX, otherRightX, newX, newWidth, wrappedWidth, topY, otherTopY, newY, newHeight;

    // An undefined box takes the other box as it is, so its stale coordinates never widen the
    // union.
    if (!isDefined()) {    // bbox is empty, resize it
      move2D(minx, miny);
      setWidth(width);
      setHeight(height);
    } else {
      minx = TLcdLonLatCoord.normalizeLon(minx);

      newX = minX;
      newY = minY;

      rightX = newX + fWidth;
      otherRightX = minx + width;
      double maxRightX = rightX > otherRightX ? rightX : otherRightX;

      if (newX < minx) {
        newWidth = maxRightX - newX;
        // span with this box shifted one turn to the east
        double shiftedRightX = rightX + 360.0;
        wrappedWidth = (shiftedRightX > otherRightX ? shiftedRightX : otherRightX) - minx;
        // Of the direct span and the span across the antimeridian, the narrower one is kept.
        if (wrappedWidth < newWidth) {
          newX = minx;
          newWidth = wrappedWidth;
        }
      } else {
        newWidth = maxRightX - minx;
        // span with the other box shifted one turn to the east
        double shiftedRightX = otherRightX + 360.0;
        wrappedWidth = (rightX > shiftedRightX ? rightX : shiftedRightX) - newX;
        if (wrappedWidth < newWidth) {
          newWidth = wrappedWidth;
        } else {
          newX = minx;
        }
      }


      // A span within 1e-08 of a full turn is snapped to the whole globe, so rounding cannot leave
      // a sliver gap.
      if (newWidth >= 359.99999999) {
        newX = -180;
        newWidth = 360.0;
      }

      topY = newY + fHeight;
      otherTopY = miny + height;
      if (newY > miny) {
        newY = miny;
      }
      newHeight = (topY > otherTopY ? topY : otherTopY) - newY;


      // Set Extents
      move2D(newX, newY);
      setWidth(newWidth);
      setHeight(newHeight);
    }
  }

}
