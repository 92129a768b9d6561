package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A shape made of an axis shape and a width: it covers all points within the width of the axis shape.
 */
public class BufferedShape2D extends AbstractShape2D implements MutableMultiShape, ILcdCache {

  private static final int STYLE_NONE = 0;

  private static final AreaShapeFilter SUPPORTED_BASE_SHAPES = new AreaShapeFilter();

  private ILcdShape fBaseShape;

  private ILcd2DEditableBounds fBounds;

  /**
   * Both styles start at 1. For the end cap, 1 is the value contains2D treats as round ends, with
   * no angle check.
   */
  private int endCapStyle = 1;
  private int joinStyle = 1;

  private double fWidth;

  static final long serialVersionUID = 2636316053339774555L;

  /**
   * Constructs a new <code>BufferedShape2D</code> object with an empty <code>Polyline2D2</code>
   * as axis, and a 0 width.
   */
  public BufferedShape2D() {
    this(new Polyline2D2(), 0);
  }

  /**
   * Constructs a new <code>BufferedShape2D</code> object with the supplied axis shape and width.
   *
   * @param aAxisShape the axis shape
   * @param aWidth     the width parameter
   */
  public BufferedShape2D(ILcdShape aAxisShape, double aWidth) {
    // The axis is checked before it is stored; a rejected shape throws IllegalArgumentException.
    if (!SUPPORTED_BASE_SHAPES.accept(aAxisShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aAxisShape.getClass() + "] not supported.");
    }
    fBaseShape = aAxisShape;
    setWidth(aWidth);
  }


  /**
   * Translates the buffered shape to a given position
   *
   * @param aX x position
   * @param aY y position
   */
  public void move2D(double aX, double aY) {
    if (fBaseShape instanceof ILcd2DEditableShape) {
      (((ILcd2DEditableShape) fBaseShape)).move2D(aX, aY);
    }
    // A circle base is moved by translating every sub-shape by the offset from its focus point to
    // (aX, aY), and then shapesChanged is called on it.
    if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdEditableComplexPolygon circle = (ILcdEditableComplexPolygon) fBaseShape;
      ILcdPoint focus = circle.getFocusPoint();
      double offsetx = aX - focus.getX();
      double offsety = aY - focus.getY();

      int ellipseNum = circle.getPolygonCount();
      for (int i = 0; i < ellipseNum; i++) {
        ((ILcd2DEditableShape) circle.getPolygon(i)).translate2D(offsetx, offsety);
      }
      circle.polygonsChanged();
    }
    // Bounds and caches are cleared after every move, because they depend on where the base shape
    // is.
    clearShapes();
  }

  /**
   * Translates the buffered shape over a given distance
   *
   * @param aX x translation
   * @param aY y translation
   */
  public void translate2D(double aX, double aY) {
    if (fBaseShape instanceof ILcd2DEditableShape) {
      (((ILcd2DEditableShape) fBaseShape)).translate2D(aX, aY);
    }
    if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdEditableComplexPolygon circle = (ILcdEditableComplexPolygon) fBaseShape;
      int ellipseNum = circle.getPolygonCount();
      for (int i = 0; i < ellipseNum; i++) {
        ((ILcd2DEditableShape) circle.getPolygon(i)).translate2D(aX, aY);
      }
      circle.polygonsChanged();
    }
    clearShapes();
  }

  /**
   * Returns the width.
   *
   * @return the width.
   */
  public final double getWidth() {
    return fWidth;
  }

  /**
   * Sets the width.
   *
   * @param aWidth the width.
   * @throws IllegalArgumentException if aWidth is negative.
   */
  public void setWidth(double aWidth) {
    // A width of zero is allowed and gives a shape no wider than its axis.
    if (aWidth < 0) {
      throw new IllegalArgumentException("Width must not be negative");
    }
    fWidth = aWidth;
    clearShapes();
  }

  public ILcdShape getBaseShape() {
    return fBaseShape;
  }

  public void addShape(ILcdShape aBaseShape) {
    // Null is let through this check and becomes the base shape; other unsupported types are
    // rejected.
    if (aBaseShape != null && !SUPPORTED_BASE_SHAPES.accept(aBaseShape)) {
      throw new IllegalArgumentException("ILcdShape type [" + aBaseShape.getClass() + "] not supported.");
    }
    fBaseShape = aBaseShape;
    clearShapes();
  }

  public synchronized void clearShapes() {
    // The bounds are rebuilt lazily by getBounds after width, axis or style changes.
    fBounds = null;
    clearCache();
  }

  public int getEndCapStyle() {
    return endCapStyle;
  }

  public void removeShapeAt(int aEndCapStyle) {
    // Only the values 1 and 2 are accepted; anything else throws and leaves the current style
    // unchanged.
    if (aEndCapStyle != 2 && aEndCapStyle != 1) {
      throw new IllegalArgumentException("End cap style must be ILcdGeoBuffer.CAP_BUTT or ILcdGeoBuffer.CAP_ROUND.");
    }
    endCapStyle = aEndCapStyle;
    clearShapes();
  }

  public int getJoinStyle() {
    return joinStyle;
  }

  public void insertShapeAt(int aJoinStyle) {
    // Only the value 1 is accepted.
    if (aJoinStyle != 1) {
      throw new IllegalArgumentException("Join style must be ILcdGeoBuffer.JOIN_ROUND.");
    }
    joinStyle = aJoinStyle;
    clearShapes();
  }

  public boolean contains2D(ILcdPoint aGeoPoint) {
    ILcdBounds box = getBounds();
    // The enlarged bounds reject far-away points before any distance is computed.
    if (!(box.contains2D(aGeoPoint))) {
      return false;
    }
    if (fBaseShape.contains2D(aGeoPoint)) {
      return true;
    }

    // A point axis, or an axis with a single point, contains every point within the width of it.
    if (fBaseShape instanceof ILcdPoint || getPointCount() == 1) {
      return TLcdCartesian.distance2D(getPoint(0), aGeoPoint) <= getWidth();
    }
    if (fBaseShape instanceof ILcdPolygon) {
      return isWithinWidthOfChain((ILcdPolygon) fBaseShape, aGeoPoint);
    } else if (fBaseShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon cshape = (ILcdComplexPolygon) fBaseShape;
      int ellipseNum = cshape.getPolygonCount();
      for (int i = 0; i < ellipseNum; i++) {
        ILcdPolygon ellipse = cshape.getPolygon(i);
        if (isWithinWidthOfChain(ellipse, aGeoPoint)) {
          return true;
        }
      }
      return false;
    }

    int nrOfPoints = getPointCount();
    MutablePoint2D interpolatedPoint = new MutablePoint2D();
    double distance;

    if (nrOfPoints == 0) {
      return false;
    }
    if (nrOfPoints == 1) {
      return getPoint(0).contains2D(aGeoPoint);
    }

    // angleError is used as a distance tolerance, in map units, for deciding that the closest
    // point lies at a segment end.
    double distanceError = 1.0e-12;
    double angleError = 0.01;

    if (nrOfPoints == 2) {
      distance = TLcdCartesian.closestPointOnLineSegment(getPoint(0), getPoint(1), aGeoPoint, interpolatedPoint);
      if (distance <= getWidth()) {
        // With end cap style 1, any point within the width counts. Otherwise the angle checks
        // below cut the caps off square.
        if (getEndCapStyle() == 1) {
          return true;
        } else {
          if (TLcdCartesian.distance2D(getPoint(0), interpolatedPoint) <= angleError) {
            // closest point lies at the start of the segment
            double atZeroPoint = CartesianUtil.angle2D(getPoint(0), getPoint(1)) * (180 / Math.PI) - CartesianUtil.angle2D(interpolatedPoint, aGeoPoint) * (180 / Math.PI);
            if (atZeroPoint < 0) {
              atZeroPoint += 360.0;
            }
            // A turn between 90 and 270 degrees means the point lies beyond the segment end,
            // outside a square cap, so it is rejected.
            if (atZeroPoint > 90.0 && atZeroPoint < 270.0) {
              return false;
            }
          }

          if (TLcdCartesian.distance2D(getPoint(1), interpolatedPoint) <= angleError) {
            // closest point lies at the end of the segment
            double atOnePoint = CartesianUtil.angle2D(getPoint(1), getPoint(0)) * (180 / Math.PI) - CartesianUtil.angle2D(interpolatedPoint, aGeoPoint) * (180 / Math.PI);
            if (atOnePoint < 0) {
              atOnePoint += 360.0;
            }
            if (atOnePoint > 90.0 && atOnePoint < 270.0) {
              return false;
            }
          }
          return true;
        }
      } else {
        return false;
      }
    } else if (nrOfPoints > 2) {
      // Only the inner segments, 1 to n-2, are tested here without caps. The first and last
      // segments are handled below with end-cap rules.
      for (int i = 1; i < nrOfPoints - 2; i++) {
        distance = TLcdCartesian.closestPointOnLineSegment(getPoint(i), getPoint(i + 1), aGeoPoint, interpolatedPoint);
        if (distance <= getWidth()) {
          return true;
        }
      }// all linepieces between the 1st and the last but one point are treated
    }

    // distance from the 1st linepiece
    distance = TLcdCartesian.closestPointOnLineSegment(getPoint(0), getPoint(1), aGeoPoint, interpolatedPoint);

    if (distance <= getWidth()) {
      if (getEndCapStyle() == 1) {
        return true;
      } else {
        // closest point lies at the start of the 1st linepiece
        if (TLcdCartesian.distance2D(getPoint(0), interpolatedPoint) <= angleError) {
          double atZeroPoint = CartesianUtil.angle2D(getPoint(0), getPoint(1)) * (180 / Math.PI) - CartesianUtil.angle2D(interpolatedPoint, aGeoPoint) * (180 / Math.PI);
          if (atZeroPoint < 0) {
            atZeroPoint += 360.0;
          }
          if (atZeroPoint > 90.0 && atZeroPoint < 270.0) {
            return false;
          }
        }
        return true;
      }
    }
    // distance from the last linepiece
    distance = TLcdCartesian.closestPointOnLineSegment(getPoint(nrOfPoints - 2), getPoint(nrOfPoints - 1), aGeoPoint, interpolatedPoint);
    if (distance <= getWidth()) {
      if (getEndCapStyle() == 1) {
        return true;
      } else {
        // closest point lies at the end of the last linepiece
        if (TLcdCartesian.distance2D(getPoint(nrOfPoints - 1), interpolatedPoint) <= angleError) {
          double atLastPoint = CartesianUtil.angle2D(getPoint(nrOfPoints - 1), getPoint(nrOfPoints - 2)) * (180 / Math.PI) - CartesianUtil.angle2D(interpolatedPoint, aGeoPoint) * (180 / Math.PI);
          if (atLastPoint < 0) {
            atLastPoint += 360.0;
          }
          if (atLastPoint > 90.0 && atLastPoint < 270.0) {
            return false;
          }
        }
        return true;
      }
    }
    return false;


  }

  public boolean contains2D(double aX, double aY) {
    return contains2D(new MutablePoint2D(aX, aY));
  }

  public ILcdPoint getFocusPoint() {
    return fBaseShape.getFocusPoint();
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  private int getPointCount() {
    if (fBaseShape instanceof ILcdPointList) {
      return ((ILcdPointList) fBaseShape).getPointCount();
    }
    return 1;
  }

  private ILcdPoint getPoint(int aIndex) {
    if (fBaseShape instanceof ILcdPointList) {
      return ((ILcdPointList) fBaseShape).getPoint(aIndex);
    }
    return (ILcdPoint) fBaseShape;
  }

  private void calculateBounds() {
    // The base bounds are grown by the width on every side. For example, a box (0,0,10x5) with
    // width 2 becomes (-2,-2,14x9).
    fBounds = fBaseShape.getBounds().cloneAs2DEditableBounds();
    fBounds.translate2D(-fWidth, -fWidth);
    fBounds.setWidth(fBounds.getWidth() + 2 * fWidth);
    fBounds.setHeight(fBounds.getHeight() + 2 * fWidth);
  }


  private boolean isWithinWidthOfChain(ILcdPolygon aArcShape, ILcdPoint aPoint) {
    int nrOfPoints = aArcShape.getPointCount();
    double distance;

    if (nrOfPoints == 0) {
      return false;
    } else if (nrOfPoints == 1) {
      return TLcdCartesian.distance2D(aArcShape.getPoint(0), aPoint) <= getWidth();
    }
    // interpolatedPoint receives the closest point, which this method does not use.
    GeodesicPoint interpolatedPoint = new GeodesicPoint();

    // first treat all but the last linepieces
    for (int i = 0; i < nrOfPoints - 1; i++) {
      distance = TLcdCartesian.closestPointOnLineSegment(aArcShape.getPoint(i), aArcShape.getPoint(i + 1), aPoint, interpolatedPoint);
      if (distance <= getWidth()) {
        return true;
      }
    }
    // distance from the linepiece between the last and the 1st point in the list
    if (nrOfPoints > 2) {
      distance = TLcdCartesian.closestPointOnLineSegment(aArcShape.getPoint(nrOfPoints - 1), aArcShape.getPoint(0), aPoint, interpolatedPoint);
      if (distance <= getWidth()) {
        return true;
      }
    }
    return false;
  }

  private transient ReferenceCache cache;

  public void insertIntoCache(Object aHandle, Object aCachedObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aHandle, aCachedObject);
  }

  public Object getCachedObject(Object aHandle) {
    return cache == null ? null : cache.getCachedObject(aHandle);
  }

  public Object removeCachedObject(Object aHandle) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aHandle);
      if (cache.size() == 0){
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
    // Caches on the base shape are cleared too, since they may depend on geometry that has just
    // changed.
    if (fBaseShape instanceof ILcdCache){
      ((ILcdCache)fBaseShape).clearCache();
    }
  }

  public Object clone() {
    try {
      BufferedShape2D t = (BufferedShape2D) super.clone();
      if (fBaseShape != null) {
        // The base shape is deep-cloned so that moving the clone does not move this shape.
        t.fBaseShape = (ILcdShape) fBaseShape.clone();
      }
      t.cache = null;
      return t;
    } catch (Throwable t) {
      // Rethrows any exception from cloning without wrapping it or declaring it.
      throw sneakyThrow(t);
    }
  }

  /**
   * Tests if the specified object is the same as these buffered shapes. It is the same
   * if the base shapes are equal and the width is equal.
   *
   * @param aObject an object to compare to these buffered shapes.
   * @return true if the specified object is the same as these buffered shapes; false otherwise.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    // Relies on super.equals having checked the class first; otherwise this cast could throw.
    BufferedShape2D that = (BufferedShape2D) aObject;

    return (fBaseShape.equals(that.fBaseShape)
            && getWidth() == that.getWidth());
  }

  /**
   * Calculates a hash code for these buffered shapes.
   *
   * @return a hash code value for these buffered shapes.
   */
  public int hashCode() {
    // Only the width is mixed into the hash, together with super.hashCode; the base shape is left
    // out.
    return super.hashCode() ^ (int) Double.doubleToLongBits(getWidth());
  }

  /**
   * Creates a String containing the properties of these buffered shapes.
   *
   * @return a String representing these buffered shapes.
   */
  public String toString() {
    return getClass().getName() + "(axis = " + fBaseShape + ", width = " + getWidth() + ")";
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }

}
