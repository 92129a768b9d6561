package com.luciad.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdConstant;

/**
 * <p>Geodetic buffer defined by a series of axis TLcdLonLatHeightPoints in lon/lat/height coordinates, a width
 * and a height.</p>
 *
 * <p> The buffer is defined by its axis point list, a width, a height, and an ellipsoid. The width corresponds
 * to the width of the buffer along the direction normal to the direction of the
 * axis at a given point. The buffer height defines the thickness of the buffer
 * in the vertical direction.</p>
 */
public class TLcdLonLatHeightBuffer extends ALcd3DEditableShape
    implements ILcd3DEditablePointList, ILcdCache, Cloneable {

  static final long serialVersionUID = 8599762922334846504L;
  private static final int DEFAULT_WIDTH = 300000;
  private static final int DEFAULT_HEIGHT = 100;

  private TLcdLonLatHeightPolyline axisPolyline;
  private double fWidth;
  private double fHeight;
  private ILcdEllipsoid fEllipsoid;

  private ILcd3DEditableBounds bounds;
  private ILcd3DEditablePointList contour;
  private TLcdComplexPolygon complexPolygon;

  /**
   * Creates a buffer with the given polyline used as the axis of the buffer, the given width and height,
   * and the given ellipsoid.
   *
   * @param aAxisPolyline Polyline for the buffer's axis
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   * @param aEllipsoid The ellipsoid used to calculate the buffer
   */
  public TLcdLonLatHeightBuffer(TLcdLonLatHeightPolyline aAxisPolyline, double aWidth, double aHeight, ILcdEllipsoid aEllipsoid) {
    setWidth(aWidth);
    setHeight(aHeight);
    setAxisPolyline(aAxisPolyline);
    setEllipsoid(aEllipsoid);
    // The setters above already invalidate, but setEllipsoid does not, so this final call keeps
    // the caches empty after the ellipsoid is set.
    invalidate();
  }

  /**
   * Creates a buffer with the given points used as the axis of the buffer, the given width and height,
   * and the given ellipsoid.
   *
   * @param aAxisPointArray TLcdLonLatHeightPoints for the buffer's axis list
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   * @param aEllipsoid The ellipsoid used to calculate the buffer
   */
  public TLcdLonLatHeightBuffer(ILcd3DEditablePoint[] aAxisPointArray, double aWidth, double aHeight, ILcdEllipsoid aEllipsoid) {
    // The point list is built with a false flag and wrapped as the axis polyline; the buffer works
    // on that polyline from then on.
    this(new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(aAxisPointArray, false)), aWidth, aHeight, aEllipsoid);
  }

  /**
   * Creates a buffer from the given axis points and a width, height, and the given ellipsoid.
   *
   * @param aAxisPointList TLcdLonLatHeightPoints for the buffer's axis list
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   * @param aEllipsoid The ellipsoid used to calculate the buffer
   */
  public TLcdLonLatHeightBuffer(ILcd3DEditablePointList aAxisPointList, double aWidth, double aHeight, ILcdEllipsoid aEllipsoid) {
    this(new TLcdLonLatHeightPolyline(aAxisPointList), aWidth, aHeight, aEllipsoid);
  }

  /**
   * Creates a buffer from the given polyline with the given width and height, and the default ellipsoid.
   *
   * @param aAxisPolyline Polyline
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   */
  public TLcdLonLatHeightBuffer(TLcdLonLatHeightPolyline aAxisPolyline, double aWidth, double aHeight) {
    this(aAxisPolyline, aWidth, aHeight, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a buffer with the given points used as the axis of the buffer, the given width and height,
   * and the default ellipsoid.
   *
   * @param aAxisPointArray TLcdLonLatHeightPoints for the buffer's axis list
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   */
  public TLcdLonLatHeightBuffer(ILcd3DEditablePoint[] aAxisPointArray, double aWidth, double aHeight) {
    this(aAxisPointArray, aWidth, aHeight, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a buffer from the given axis points and a width, and height, and the default ellipsoid.
   *
   * @param aAxisPointList TLcdLonLatHeightPoints for the buffer's axis list
   * @param aWidth Buffer width
   * @param aHeight Buffer height
   */
  public TLcdLonLatHeightBuffer(ILcd3DEditablePointList aAxisPointList, double aWidth, double aHeight) {
    this(aAxisPointList, aWidth, aHeight, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a buffer with an empty axis list, a default buffer width of 300 km
   * and a default buffer height of 100 meter using the default ellipsoid.
   */
  public TLcdLonLatHeightBuffer() {
    // An empty axis yields no contour points, so contains2D returns false until points are
    // inserted.
    this(new TLcdLonLatHeightPolyline(), DEFAULT_WIDTH, DEFAULT_HEIGHT, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a buffer that is a copy of another buffer. The axis polyline is cloned.
   *
   * @param aLonLatHeightBuffer The original buffer.
   */
  public TLcdLonLatHeightBuffer(TLcdLonLatHeightBuffer aLonLatHeightBuffer) {
    // Only the axis is cloned; the cached contour and polygon are shared with the source, and
    // bounds start null and are rebuilt on first use.
    axisPolyline = (TLcdLonLatHeightPolyline) aLonLatHeightBuffer.axisPolyline.clone();
    fWidth = aLonLatHeightBuffer.fWidth;
    fHeight = aLonLatHeightBuffer.fHeight;
    fEllipsoid = aLonLatHeightBuffer.fEllipsoid;
    contour = aLonLatHeightBuffer.contour;
    complexPolygon = aLonLatHeightBuffer.complexPolygon;
  }

  /**
   * Returns the ellipsoid on which this buffer is based.
   *
   * @return the ellipsoid on which this buffer is based.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid on which this buffer is based.
   *
   * @param aEllipsoid the ellipsoid on which this buffer is based.
   */
  private void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid must not be null");
    }
    fEllipsoid = aEllipsoid;
  }

  /**
   * Returns the width of the buffer in meters.
   *
   * @return the width of the buffer in meters.
   */
  public double getWidth() {
    return fWidth;
  }

  /**
   * Sets the width of the buffer in meters.
   *
   * @param aWidth the width of the buffer in meters.
   */
  public void setWidth(double aWidth) {
    // Zero is accepted despite the message, so a zero-width buffer is valid; only negative widths
    // are rejected.
    if (aWidth < 0) {
      throw new IllegalArgumentException("Width must be positive");
    }
    fWidth = aWidth;
    invalidate();
  }

  /**
   * Returns the height of the buffer in meters.
   *
   * @return the height of the buffer in meters.
   */
  public double getHeight() {
    return fHeight;
  }

  /**
   * Sets the height of the buffer in meters.
   *
   * @param aHeight the height of the buffer in meters.
   */
  public void setHeight(double aHeight) {
    // Zero is accepted as for the width; a zero height makes contains3D require an exact
    // interpolated Z match.
    if (aHeight < 0) {
      throw new IllegalArgumentException("Height must be positive");
    }
    fHeight = aHeight;
    invalidate();
  }

  // Implementations for ILcd3DEditablePointList.

  @Override
  public int getPointCount() {
    return axisPolyline.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) {
    return axisPolyline.getPoint(aIndex);
  }

  @Override
  public void removePointAt(int aIndex) {
    axisPolyline.removePointAt(aIndex);
    invalidate();
  }

  @Override
  public void move2D(double aX, double aY) {
    axisPolyline.move2D(aX, aY);
    invalidate();
  }

  @Override
  public void translate2D(double aX, double aY) {
    axisPolyline.translate2D(aX, aY);
    invalidate();
  }

  @Override
  public void translate3D(double aX, double aY, double aZ) {
    axisPolyline.translate3D(aX, aY, aZ);
    invalidate();
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.move2DPoint(aIndex, aX, aY);
    invalidate();
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    axisPolyline.move3DPoint(aIndex, aX, aY, aZ);
    invalidate();
  }

  @Override
  public void translate2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.translate2DPoint(aIndex, aX, aY);
    invalidate();
  }

  @Override
  public void translate3DPoint(int aIndex, double aX, double aY, double aZ) {
    axisPolyline.translate3DPoint(aIndex, aX, aY, aZ);
    invalidate();
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    axisPolyline.insert2DPoint(aIndex, aX, aY);
    invalidate();
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    axisPolyline.insert3DPoint(aIndex, aX, aY, aZ);
    invalidate();
  }

  public final ILcdPolyline getAxisPolyline() {
    return axisPolyline;
  }

  /**
   * Sets the axis polyline for this buffer.
   *
   * @param aAxisPolyline The polyline for this buffer
   */
  private void setAxisPolyline(TLcdLonLatHeightPolyline aAxisPolyline) {
    if (aAxisPolyline == null) {
      throw new IllegalArgumentException("Axis must not be null");
    }
    axisPolyline = aAxisPolyline;
  }

  /**
   * <p>Checks if this buffer contains a given point in 2D.</p>
   *
   * <p>A point is contained if it lies within the buffer width of one of the axis segments.
   * Beyond the first and the last axis point, the buffer is cut off.</p>
   *
   * @param aPoint the point location to be checked.
   * @return true if this buffer contains the specified point.
   */
  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // Bounds test first as a cheap reject; it forces the contour to be computed on the first call.
    if (!getBounds().contains2D(aPoint)) {
      return false;
    } else {
      int npoints = getPointCount();
      TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();

      if (npoints == 0) {
        return false;
      } else if (npoints == 1) {
        // Just ask the point...
        return getPoint(0).contains2D(aPoint);
      } else {
        // Tolerances passed to the geodesic solver: a relative 1E-12 and an absolute 0.01 meter,
        // the latter also used to decide whether the closest point has snapped onto an end point.
        double rel_tolerance = 1E-12;
        double abs_tolerance = 0.01;

        // With a single segment, both ends are cut off, so both end points need the azimuth check.
        if (npoints == 2) {
          double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0),
                                                                 getPoint(1),
                                                                 aPoint,
                                                                 fEllipsoid,
                                                                 rel_tolerance,
                                                                 abs_tolerance,
                                                                 point);

          if (dist <= getWidth()) {
            // The closest point lies on the first end point, so the query point may lie beyond it;
            // an angle between 90 and 270 degrees from the axis direction means it is behind the
            // start and falls outside the flat cap.
            if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
              // Azimuths are converted from radians to degrees by the factor 180/pi, so 1.5708 rad
              // gives 90.0.
              double azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0),
                                                          getPoint(1)) * TLcdConstant.RAD2DEG;
              double azim1p = fEllipsoid.forwardAzimuth2D(point,
                                                          aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim12 - azim1p;

              // Wrap the difference into [0, 360): for example 10 - 350 = -340 becomes 20, which
              // is in front of the end point.
              if (angle < 0) {
                angle += 360;
              }
              if ((angle > 90) && (angle < 270)) {
                return false;
              }
            }
            if (fEllipsoid.geodesicDistance(getPoint(1), point) <= abs_tolerance) {
              double azim21 = fEllipsoid.forwardAzimuth2D(getPoint(1),
                                                          getPoint(0)) * TLcdConstant.RAD2DEG;
              double azim1p = fEllipsoid.forwardAzimuth2D(point,
                                                          aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim21 - azim1p;

              if (angle < 0) {
                angle += 360;
              }
              if ((angle > 90) && (angle < 270)) {
                return false;
              }
            }

            return true;
          } else {
            return false;
          }
        } else {
          // Check the inner segments first; the first and last segment
          // need an extra check at the end points.
          for (int i = 1; i < npoints - 2; i++) {
            double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(i),
                                                                   getPoint(i + 1),
                                                                   aPoint,
                                                                   fEllipsoid,
                                                                   rel_tolerance,
                                                                   abs_tolerance,
                                                                   point);
            if (dist <= getWidth()) {
              return true;
            }
          }

          double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(0),
                                                                 getPoint(1),
                                                                 aPoint,
                                                                 fEllipsoid,
                                                                 rel_tolerance,
                                                                 abs_tolerance,
                                                                 point);
          // For the first segment only the start end is checked; the far end joins the next
          // segment, so no cut-off applies there.
          if (dist <= getWidth()) {
            if (fEllipsoid.geodesicDistance(getPoint(0), point) <= abs_tolerance) {
              /* This checks if the closest point on that segment is
                 the end point of the buffer. In that case, we have to
                 check the azimuth between the point and the buffer's
                 axis. If above 90, then we are off. */
              double azim12 = fEllipsoid.forwardAzimuth2D(getPoint(0),
                                                          getPoint(1)) * TLcdConstant.RAD2DEG;
              double azim1p = fEllipsoid.forwardAzimuth2D(point,
                                                          aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim12 - azim1p;
              if (angle < 0) {
                angle += 360;
              }
              if (!((angle > 90) && (angle < 270))) {
                return true;
              }
            } else {
              // Returning here skips the last segment, so a point rejected by no rule on the first
              // segment is accepted at once.
              return true;
            }
          }

          double dist1 = TLcdEllipsoidUtil.closestPointOnGeodesic(getPoint(npoints - 2),
                                                                  getPoint(npoints - 1),
                                                                  aPoint,
                                                                  fEllipsoid,
                                                                  rel_tolerance,
                                                                  abs_tolerance,
                                                                  point);
          if (dist1 <= getWidth()) {
            // Mirrors the first-segment test at the final axis point, with the azimuth taken from
            // the last point back toward the previous one.
            if (fEllipsoid.geodesicDistance(getPoint(npoints - 1), point) <= abs_tolerance) {
              double azim21 = fEllipsoid.forwardAzimuth2D(getPoint(npoints - 1),
                                                          getPoint(npoints - 2)) * TLcdConstant.RAD2DEG;
              double azim1p = fEllipsoid.forwardAzimuth2D(point,
                                                          aPoint) * TLcdConstant.RAD2DEG;
              double angle = azim21 - azim1p;
              if (angle < 0) {
                angle += 360;
              }
              if ((angle > 90) && (angle < 270)) {
                return false;
              }
            }

            return true;
          }

          return false;
        }
      }

    }
  }

  @Override
  public boolean contains2D(double x, double y) {
    return contains2D(new TLcdLonLatPoint(x, y));
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    if (contains2D(aPoint)) {
      int n = getPointCount();
      if (n > 0) {
        // Starts true when the query point equals the first axis point; in that case no height
        // check is made.
        boolean contains = getPoint(0).contains2D(aPoint);
        // Iterate over all segments.
        for (int i = 1; !contains && i < n; i++) {
          ILcdPoint p1 = getPoint(i - 1);
          ILcdPoint p2 = getPoint(i);
          // Each segment is tested on the ellipsoid; the first segment that contains the point
          // decides the result through the height test.
          contains = TLcdEllipsoidUtil.contains2D(fEllipsoid, p1, p2, aPoint);
          if (contains) {
            double totalDistance = fEllipsoid.geodesicDistance(p1, p2);
            double partialDistance = fEllipsoid.geodesicDistance(p1, aPoint);
            // t is the fraction of the segment length from p1; 250 m of a 1000 m segment gives t =
            // 0.25, so expectedZ is 0.75 * z1 + 0.25 * z2. A zero-length segment makes t NaN and
            // the height test fails.
            double t = partialDistance / totalDistance;
            double expectedZ = p1.getZ() * (1.0 - t) + p2.getZ() * t;
            double diff = Math.abs(aPoint.getZ() - expectedZ);

            // The buffer extends half its height above and below the interpolated axis height.
            contains &= diff <= fHeight / 2;
          }
        }
        return contains;
      }
    }
    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return contains3D(new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return axisPolyline.getFocusPoint();
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // Check if we already have bounds.
    if (bounds == null) {
      bounds = calculateBounds();
    }
    return bounds;
  }

  private ILcd3DEditableBounds calculateBounds() {
    // Bounds come from the contour, not the axis, so they include the width of the buffer.
    ILcd3DEditablePointList contour = getContour();
    if (contour == null) {
      return new TLcdLonLatHeightBounds();
    }
    // Each contour point adds 2 points to the resulting bounds.
    TLcdLonLatHeightBounds bufferBounds = new TLcdLonLatHeightBounds();
    double halfHeight = fHeight / 2;
    for (int i = 0; i < contour.getPointCount(); i++) {
      ILcdPoint point = contour.getPoint(i);
      /* We add both the upper and the lower contour */
      bufferBounds.setToIncludePoint3D(point.getX(), point.getY(), point.getZ() - halfHeight);
      bufferBounds.setToIncludePoint3D(point.getX(), point.getY(), point.getZ() + halfHeight);
    }

    return bufferBounds;
  }

  /**
   * Returns the ILcd3DEditablePointList that represents the contour of
   * this buffer. The contour is computed on first request and cached until
   * the buffer is invalidated.
   *
   * @return the ILcd3DEditablePointList that represents this buffer.
   */
  public ILcd3DEditablePointList getContour() {
    if (contour != null) {
      return contour;
    }
    // The contour is computed lazily and kept until invalidate clears it; this method itself is
    // not synchronized.
    contour = createContour(this);
    return contour;
  }


  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is held by the axis polyline, so clearing the polyline cache also clears entries
    // stored through the buffer.
    if (axisPolyline != null) {
      axisPolyline.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (axisPolyline != null) {
      return axisPolyline.getCachedObject(aKey);
    }
    return null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (axisPolyline != null) {
      return axisPolyline.removeCachedObject(aKey);
    }
    return null;
  }

  @Override
  public void clearCache() {
    if (axisPolyline != null) {
      axisPolyline.clearCache();
    }
  }

  /**
   * Called by setters of parameters of TLcdLonLatHeightBuffer. Invalidates the
   * cache for the ILcdPolyline describing the axis. This operation also marks the
   * local bounds and the local contour as invalid. The
   * contour will be recalculated upon the next request for it.
   * This method should be called when any of the following occurs:
   *
   * 1) The axis list of this buffer is changed
   * 2) The width of this buffer is changed
   * 3) The height of this buffer is changed
   * 4) The ellipsoid of this buffer is changed
   */
  private synchronized void invalidate() {
    // Every mutator calls this so derived bounds, contour and polygon never reflect an older axis,
    // width or height.
    clearCache();
    bounds = null;
    contour = null;
    complexPolygon = null;
  }

  @Override
  public Object clone() {
    // Clone the shape and its axis polyline.
    TLcdLonLatHeightBuffer buffer = (TLcdLonLatHeightBuffer) super.clone();
    // The axis is cloned so edits to the copy do not change the original; derived data is then
    // reset for lazy recomputation.
    buffer.axisPolyline = (TLcdLonLatHeightPolyline) this.axisPolyline.clone();

    // Reset the buffer bounds and buffer contour. The computations
    // are now deferred to when they are really needed.
    buffer.bounds = null;
    buffer.contour = null;
    buffer.complexPolygon = null;

    return buffer;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatHeightBuffer other = (TLcdLonLatHeightBuffer) aObject;

    // Width and height are compared exactly as doubles, so tiny floating differences make buffers
    // unequal.
    return this.axisPolyline.equals(other.axisPolyline) &&
        getWidth() == other.getWidth() &&
        getHeight() == other.getHeight() &&
        getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // Different factors keep swapped width and height values from hashing the same.
    long bits = Double.doubleToLongBits(3D * getWidth()) ^ Double.doubleToLongBits(5D * getHeight());
    return super.hashCode() ^ ((int) (bits ^ (bits >>> 32))) ^ getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() +
        "(axis = " +
        this.axisPolyline +
        ", width = " +
        getWidth() +
        ", height = " +
        getHeight() +
        ")";
  }

  /**
   * Number of points on each half circle that closes the contour at the ends of the axis.
   */
  private static final int CAP_POINT_COUNT = 18;

  /**
   * Builds the contour of the given buffer: the points at the buffer's width to the left of each
   * axis segment (seen in the direction of the axis), a half circle around the last axis point, the
   * points to the right of each segment going back, and a half circle around the first axis point.
   * At each bend the outer side gets an arc around the axis point and the inner side the one point
   * where the two offset sides meet.
   * All distances are geodesic on the buffer's ellipsoid; each contour point takes the height of
   * the axis point it was computed from.
   *
   * @param aBuffer the buffer
   * @return the contour points around the axis of the buffer
   */
  private static ILcd3DEditablePointList createContour(TLcdLonLatHeightBuffer aBuffer) {
    ILcdEllipsoid ellipsoid = aBuffer.getEllipsoid();
    ILcdPolyline axis = aBuffer.getAxisPolyline();
    double width = aBuffer.getWidth();
    TLcd3DEditablePointList points = new TLcd3DEditablePointList();
    int count = axis.getPointCount();
    if (count == 0) {
      return points;
    }
    if (count == 1) {
      // A single axis point gives a circle.
      addPoint(points, ellipsoid, axis.getPoint(0), 0.0, width);
      addArc(points, ellipsoid, axis.getPoint(0), width, 0.0, 2 * Math.PI, 2 * CAP_POINT_COUNT);
      return points;
    }
    // Left side, forward.
    for (int i = 0; i + 1 < count; i++) {
      ILcdPoint from = axis.getPoint(i);
      ILcdPoint to = axis.getPoint(i + 1);
      if (i == 0) {
        addPoint(points, ellipsoid, from, ellipsoid.forwardAzimuth2D(from, to) - Math.PI / 2, width);
      }
      if (i + 2 < count) {
        addJoin(points, ellipsoid, to, ellipsoid.forwardAzimuth2D(to, from) + Math.PI, ellipsoid.forwardAzimuth2D(to, axis.getPoint(i + 2)), width);
      } else {
        addPoint(points, ellipsoid, to, ellipsoid.forwardAzimuth2D(to, from) + Math.PI / 2, width);
      }
    }
    // Cap around the last point, from its left to its right side.
    ILcdPoint last = axis.getPoint(count - 1);
    double lastAzimuth = ellipsoid.forwardAzimuth2D(last, axis.getPoint(count - 2)) + Math.PI;
    addArc(points, ellipsoid, last, width, lastAzimuth - Math.PI / 2, Math.PI, CAP_POINT_COUNT);
    // Right side, backward.
    for (int i = count - 1; i > 0; i--) {
      ILcdPoint from = axis.getPoint(i);
      ILcdPoint to = axis.getPoint(i - 1);
      if (i == count - 1) {
        addPoint(points, ellipsoid, from, ellipsoid.forwardAzimuth2D(from, to) - Math.PI / 2, width);
      }
      if (i > 1) {
        addJoin(points, ellipsoid, to, ellipsoid.forwardAzimuth2D(to, from) + Math.PI, ellipsoid.forwardAzimuth2D(to, axis.getPoint(i - 2)), width);
      } else {
        addPoint(points, ellipsoid, to, ellipsoid.forwardAzimuth2D(to, from) + Math.PI / 2, width);
      }
    }
    // Cap around the first point, from its right back to its left side.
    ILcdPoint first = axis.getPoint(0);
    double firstAzimuth = ellipsoid.forwardAzimuth2D(first, axis.getPoint(1)) + Math.PI;
    addArc(points, ellipsoid, first, width, firstAzimuth - Math.PI / 2, Math.PI, CAP_POINT_COUNT);
    return points;
  }

  private static void addPoint(TLcd3DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aFrom, double aAzimuth, double aDistance) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(aFrom, aDistance, Math.toDegrees(aAzimuth), point);
    aPoints.insert3DPoint(aPoints.getPointCount(), point.getX(), point.getY(), aFrom.getZ());
  }

  /**
   * Adds the join at an axis vertex of the side to the left of the direction of travel, which
   * arrives at aInAzimuth and leaves at aOutAzimuth: a round join when the axis turns right, else
   * the point on the bisector where the two offset sides meet.
   */
  private static void addJoin(TLcd3DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aVertex,
                              double aInAzimuth, double aOutAzimuth, double aWidth) {
    double turn = Math.IEEEremainder(aOutAzimuth - aInAzimuth, 2 * Math.PI);
    if (turn < 0) {
      addPoint(aPoints, aEllipsoid, aVertex, aInAzimuth + turn / 2 - Math.PI / 2, aWidth / Math.cos(turn / 2));
      return;
    }
    addPoint(aPoints, aEllipsoid, aVertex, aInAzimuth - Math.PI / 2, aWidth);
    addArc(aPoints, aEllipsoid, aVertex, aWidth, aInAzimuth - Math.PI / 2, turn, (int) Math.ceil(turn / Math.PI * CAP_POINT_COUNT));
    addPoint(aPoints, aEllipsoid, aVertex, aOutAzimuth - Math.PI / 2, aWidth);
  }

  /**
   * Adds the points of an arc around aCenter, clockwise from aStartAzimuth over aSweep radians.
   */
  private static void addArc(TLcd3DEditablePointList aPoints, ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius,
                             double aStartAzimuth, double aSweep, int aSteps) {
    for (int i = 1; i < aSteps; i++) {
      addPoint(aPoints, aEllipsoid, aCenter, aStartAzimuth + aSweep * i / aSteps, aRadius);
    }
  }
}
