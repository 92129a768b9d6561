/*
 * Keeps a fixed-size array of vertex slots, each empty or holding a cached geometry point plus two
 * extra points, and derives geometric measures from the valid slots, those whose point is present
 * and not clipped. setPoint keeps a running count of valid vertices in step and drops the cached
 * maximum distance and bounds so they are recomputed on the next request. Search helpers find
 * valid slots forward, backward or with wraparound. checkOrientation, the distance and diameter
 * methods, isOutside, getBounds and toShape3D consider only valid slots, while getVertexCount and
 * toShape2D count every filled slot. A separate ring-level flag is toggled by invalidate and
 * resetValidity, independently of per-vertex clipping.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.Vector3d;

/**
 * A ring of vertex slots [0,1,...,size-1].
 */
abstract class Ring {

  /**
   * Slots are created lazily by setPoint; a null entry means the slot was never filled, so the
   * point setters and getters other than setPoint need setPoint or setSlot to have run for that
   * index first.
   */
  private final RingVertex[] _slots;
  private boolean _valid = true;

  /**
   * A negative value marks the cache as empty; computed values are never negative, so any result,
   * including 0, stays cached until invalidateCache.
   */
  private double _cachedMaxDistance = -1D;
  private boolean _boundsCached = false;
  private final TLcdXYZBounds _bounds = new TLcdXYZBounds();
  /**
   * Count of slots whose point is non-null and not clipped, as judged at the moment the point was
   * set.
   */
  private int _nrOfValidVertices = 0;

  protected Ring(int nrOfVertices) {
    _slots = new RingVertex[nrOfVertices];
  }

  RingVertex getSlot(int i) {
    return _slots[i];
  }

  /**
   * Sets the data
   */
  void setPoint(int i, LayerGeometryCache point3d) {
    if (_slots[i] == null) {
      _slots[i] = new RingVertex();
    } else {
      // The previous point's contribution is removed before the new one is added, so re-setting a
      // slot never counts it twice.
      _nrOfValidVertices -= isValidPoint(_slots[i].getVertex()) ? 1 : 0;
    }
    _slots[i].setVertex(point3d);
    _nrOfValidVertices += isValidPoint(point3d) ? 1 : 0;
    // A new point can change both the maximum distance and the bounds, so both caches are dropped;
    // setting the world or screen points does not clear them.
    invalidateCache();
  }

  public void invalidateCache() {
    _cachedMaxDistance = -1D;
    _boundsCached = false;
  }

  public LayerGeometryCache getGeoPoint(int i) {
    return getSlot(i).getVertex();
  }

  void setWorldPoint(int i, ILcdPoint tex) {
    getSlot(i).setTextureCoordinates(tex);
  }

  public ILcdPoint getWorldPoint(int i) {
    return getSlot(i).getTextureCoordinates();
  }

  void setScreenPoint(int i, ILcdPoint screenCoord) {
    getSlot(i).setFallbackTextureCoordinates(screenCoord);
  }

  public ILcdPoint getScreenPoint(int i) {
    return getSlot(i).getFallbackTextureCoordinates();
  }

  /**
   * Returns the first valid slot at or after index, or -1; index may equal the slot count, which
   * simply yields -1.
   */
  int findNextValid(int index) {
    for (int i = index; i < _slots.length; i++) {
      if (isSlotValid(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Scans every slot once, starting at index and wrapping; with 4 slots and index 3 the order is
   * 3, 0, 1, 2. Returns -1 when none is valid.
   */
  int findNextValidWrapping(int index) {
    for (int i = 0; i < _slots.length; i++) {
      int j = (index + i) % _slots.length;
      if (isSlotValid(j)) {
        return j;
      }
    }
    return -1;
  }

  /**
   * Returns the last valid slot at or before index, or -1.
   */
  int findPrevValid(int index) {
    for (int i = index; i >= 0; i--) {
      if (isSlotValid(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The number of vertices with valid (= non-clipped) world coordinates.
   */
  public int getValidCount() {
    return _nrOfValidVertices;
  }

  /**
   * Counts filled slots including clipped ones, so the result can exceed getValidCount.
   */
  public int getVertexCount() {
    int result = 0;
    for (int i = 0; i < _slots.length; i++) {
      result += hasSlot(i) ? 1 : 0;
    }
    return result;
  }

  public boolean isSlotValid(int slotNr) {
    RingVertex slot = _slots[slotNr];
    if (slot == null) {
      return false;
    }
    return isValidPoint(slot.getVertex());
  }

  private static boolean isValidPoint(LayerGeometryCache cachedPoint) {
    return cachedPoint != null && !cachedPoint.isClipped();
  }

  public boolean hasSlot(int slotNr) {
    return _slots[slotNr] != null;
  }

  /**
   * Initialize the data on slot 'slot'
   */
  void setSlot(int slot, LayerGeometryCache generalCoord, ILcdPoint tex, ILcdPoint screen) {
    setPoint(slot, generalCoord);
    setWorldPoint(slot, tex);
    setScreenPoint(slot, screen);
  }

  public int getSize() {
    return _slots.length;
  }

  /**
   * @param rp
   * @param clockWise
   * @return true if the valid vertices of this ring are oriented as requested
   * by {@code clockWise}.
   */
  boolean checkOrientation(ALspViewXYZWorldTransformation rp,
                           boolean clockWise)
  {
    // In a 3D view orientation is judged in world space against the eye point; otherwise the valid
    // view coordinates go to GeoMath.orientation.
    if (rp instanceof TLspViewXYZWorldTransformation3D) {
      int size = getValidCount();
      int first = 0;
      int second = findNextValid(first);
      int third = findNextValid(second + 1);
      // Fewer than three valid vertices form no polygon, so either orientation is accepted.
      if (size < 3) {
        return true;
      }
      // The last valid vertex is the fixed anchor; each consecutive pair of valid vertices must
      // place it on the requested side, and size - 2 pairs are checked, e.g. slots 0-1 and 1-2 of
      // a 4-vertex ring with anchor 3.
      RingVertex fromPoint = getSlot(findPrevValid(getSize() - 1));
      for (int i = 0; i <= size - 3; i++) {
        if (!isOnSameSide(getSlot(second),
                          getSlot(third),
                          fromPoint,
                          (TLspViewXYZWorldTransformation3D) rp,
                          clockWise)) {
          return false;
        }
        second = third;
        third = findNextValid(third + 1);
      }
      return true;
    } else {
      int size = getValidCount();
      int first = 0;
      // The buffer holds the view coordinates of the valid vertices in slot order; its length
      // equals the valid count, so each findNextValid call finds a slot.
      ILcdPoint[] buffer = new ILcdPoint[size];
      for (int i = 0; i < buffer.length; i++) {
        first = findNextValid(first);
        buffer[i] = getGeoPoint(first).getViewCoordinates();
        first++;
      }
      // Clockwise is requested as orientation result 1, counter-clockwise as 0.
      return (GeoMath.orientation(buffer, buffer.length) == (clockWise ? 1 : 0));
    }
  }


  /**
   * Takes the normal (b - a) x (anchor - a) and its dot product with the ray from the eye to a.
   * Returns true when that product is negative and insideShouldBeOnRight is false, or non-negative
   * and it is true.
   */
  private boolean isOnSameSide(RingVertex a, RingVertex b, RingVertex anchor,
                               TLspViewXYZWorldTransformation3D transWorld,
                               boolean insideShouldBeOnRight) {
    Point3D u = new Point3D(b.getVertex().getEffectiveWorldCoordinates());
    u.sub(a.getVertex().getEffectiveWorldCoordinates());

    Point3D v = new Point3D(anchor.getVertex().getEffectiveWorldCoordinates());
    v.sub(a.getVertex().getEffectiveWorldCoordinates());

    Point3D uv = new Point3D();
    uv.cross(u, v);

    Point3D anchorVector = new Point3D(a.getVertex().getEffectiveWorldCoordinates());
    anchorVector.subPoint(transWorld.getEyePoint());

    double anchorSide = uv.dot(anchorVector);
    return ((anchorSide < 0) != insideShouldBeOnRight);
  }

  /**
   * Returns true if this ring is completely out of the specified bord region
   */
  boolean isOutside(int x, int y, int w, int h) {
    // With no valid vertex the extremes keep their start values, so maxX < x holds for any int x
    // and the ring is reported outside.
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (int i = 0; i < _slots.length; i++) {
      if (isSlotValid(i)) {
        ILcdPoint point2 = getGeoPoint(i).getViewCoordinates();
        double curX = point2.getX();
        double curY = point2.getY();
        if (curX < minX) {
          minX = curX;
        }
        if (curX > maxX) {
          maxX = curX;
        }
        if (curY < minY) {
          minY = curY;
        }
        if (curY > maxY) {
          maxY = curY;
        }
      }
    }
    // Outside only when the bounding box lies wholly left, right, above or below the rectangle;
    // touching an edge counts as inside.
    if (maxX < x) {
      return true;
    }
    if (minX > x + w) {
      return true;
    }
    if (maxY < y) {
      return true;
    }
    if (minY > y + h) {
      return true;
    }
    return false;
  }

  public final double getMaxDistance() {
    if (_cachedMaxDistance < 0) {
      _cachedMaxDistance = computeMaxDistance();
    }
    return _cachedMaxDistance;
  }

  /**
   * Checks every pair of valid vertices and returns the largest squared world distance; (0,0,0)
   * and (3,4,0) give 25, not 5. With at most one valid vertex the result is Double.MAX_VALUE.
   */
  protected double computeMaxDistance() {
    if (getValidCount() <= 1) {
      return Double.MAX_VALUE;
    }
    double radius = 0;
    for (int i = 0; i < getSize(); i++) {
      if (isSlotValid(i)) {
        for (int j = i + 1 /* +1 = no degenerate diameter */; j < getSize(); j++) {
          if (isSlotValid(j)) {
            double distance;
            distance = squaredDistance(getGeoPoint(i).getEffectiveWorldCoordinates(), getGeoPoint(j).getEffectiveWorldCoordinates());
            if (distance > radius) {
              radius = distance;
            }
          }
        }
      }
    }
    return radius;
  }

  private static double squaredDistance(ILcdPoint a, ILcdPoint b) {
    double x = b.getX() - a.getX();
    double y = b.getY() - a.getY();
    double z = b.getZ() - a.getZ();
    return x * x + y * y + z * z;
  }

  /**
   * Returns the length of the cross product of edges p1->p2 and p1->p3, the area of the
   * parallelogram they span; (0,0,0), (1,0,0), (0,1,0) gives 1.
   */
  static double triangleArea(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3) {
    Vector3d a = new Vector3d(
        p2.getX() - p1.getX(),
        p2.getY() - p1.getY(),
        p2.getZ() - p1.getZ());
    Vector3d b = new Vector3d(
        p3.getX() - p1.getX(),
        p3.getY() - p1.getY(),
        p3.getZ() - p1.getZ());
    Vector3d c = new Vector3d();
    c.cross(a, b);
    return c.length();
  }

  /**
   * Largest plain pairwise distance between the view coordinates of valid vertices;
   * Double.MAX_VALUE with at most one.
   */
  public double getDiameter() {
    int size = getValidCount();
    if (size <= 1) {
      return Double.MAX_VALUE;
    } else if (size >= 2) {
      double radius = 0;
      for (int i = 0; i < getSize(); i++) {
        if (isSlotValid(i)) {
          for (int j = i + 1 /* +1 = no degenerate diameter */; j < getSize(); j++) {
            if (isSlotValid(j)) {
              double d = GeoMath.distance(getGeoPoint(i).getViewCoordinates(), getGeoPoint(j).getViewCoordinates());
              if (d > radius) {
                radius = d;
              }
            }
          }
        }
      }
      return radius;
    } else {
      return Double.MAX_VALUE;
    }
  }

  /**
   * Same pairwise search as getDiameter, but over each slot's texture coordinates, the points
   * stored by setWorldPoint.
   */
  public double getScreenDiameter() {
    int size = getValidCount();
    if (size <= 1) {
      return Double.MAX_VALUE;
    } else if (size >= 2) {
      double radius = 0;
      for (int i = 0; i < getSize(); i++) {
        if (isSlotValid(i)) {
          for (int j = i + 1 /* +1 = no degenerate diameter */; j < getSize(); j++) {
            if (isSlotValid(j)) {
              double d = GeoMath.distance(getSlot(i).getTextureCoordinates(), getSlot(j).getTextureCoordinates());
              if (d > radius) {
                radius = d;
              }
            }
          }
        }
      }
      return radius;
    } else {
      return Double.MAX_VALUE;
    }
  }

  public boolean isValid3() {
    return _valid;
  }

  /**
   * Besides setting the ring flag, calls activate on the point of every filled slot, so each
   * filled slot must hold a point.
   */
  public void resetValidity() {
    _valid = true;
    for (RingVertex slot : _slots) {
      if (slot != null) {
        slot.getVertex().activate();
      }
    }
  }

  public void invalidate() {
    _valid = false;
  }

  /**
   * Returns null without valid vertices; otherwise the same TLcdXYZBounds instance each time,
   * rebuilt in place after the cache is cleared, so a caller holding it sees later changes.
   */
  public TLcdXYZBounds getBounds() {
    if (getValidCount() == 0) {
      return null;
    } else {
      if (!_boundsCached) {
        boolean m = false;
        for (int i = 0; i < getSize(); i++) {
          if (isSlotValid(i)) {
            Point3D p3D = getGeoPoint(i).getEffectiveWorldCoordinates();
            // The first valid point collapses the box to zero size at that point, discarding old
            // contents before extending it.
            if (!m) {
              _bounds.move3D(p3D);
              _bounds.setWidth(0.0D);
              _bounds.setHeight(0.0D);
              _bounds.setDepth(0.0D);
              m = true;
            }
            _bounds.extendToInclude(p3D);
          }

        }
        _boundsCached = true;
      }
      return _bounds;
    }
  }

  /**
   * Uses the model coordinates of every filled slot, clipped or not, and extrudes the outline at
   * their mean z; z values 10 and 20 give a flat shape at 15.
   */
  public ILcdShape toShape2D(boolean closed) {
    PointList2D shape;
    if (closed) {
      shape = new Polygon2D();
    } else {
      shape = new Polyline2D();
    }

    double zVal = 0.0d;
    int validCount = 0;
    for (int i = 0; i < getSize(); i++) {
      if (hasSlot(i)) {
        ILcdPoint modelPoint = getGeoPoint(i).getModelCoordinates();
        shape.insert2DPoint(shape.getPointCount(), modelPoint.getX(), modelPoint.getY());
        zVal += modelPoint.getZ();
        validCount++;
      }
    }
    zVal = zVal / validCount;

    return new ExtrudedShape((ILcdShape) shape, zVal, zVal);
  }

  /**
   * Includes only valid slots and uses effective world coordinates instead of model coordinates.
   */
  public ILcdShape toShape3D() {
    Polyline3D shape = new Polyline3D();
    for (int i = 0; i < getSize(); i++) {
      if (isSlotValid(i)) {
        Point3D modelPoint = getGeoPoint(i).getEffectiveWorldCoordinates();
        shape.insert3DPoint(shape.getPointCount(), modelPoint.getX(), modelPoint.getY(), modelPoint.getZ());
      }
    }
    return shape;
  }

  public void finish() {
    // Do nothing. Subclasses can override if needed.
  }

}
