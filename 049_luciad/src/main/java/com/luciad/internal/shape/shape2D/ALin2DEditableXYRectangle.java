/*
 * Models a rotated rectangle in the cartesian plane as a center, two radii A and B and a rotation
 * angle in degrees, with four edge-midpoint handles that can be read and dragged to resize and
 * rotate it. Containment, non-degenerate bounds and the ring-as-curve methods all work on the
 * polygon that TLinRectangleUtil.retrieveCartesianPolygon builds from this shape. The bounds and a
 * curve support object over that polygon are built lazily and kept in fields. translate2D and
 * clone discard both, while clearCache drops the curve support along with the key-value cache,
 * which is created on first insert and released when it empties.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.internal.shape.TLinRectangleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdLonLatCoord;

public abstract class ALin2DEditableXYRectangle
    extends ALcd2DEditableShape
    implements ILin2DEditableRectangle, ILcdRing, ILcdCache {

  /**
   * Lazily computed bounds; null means stale, read and reset only under the synchronized getBounds
   * and invalidateBounds.
   */
  private ILcdBounds fBounds = null;
  /**
   * Curve view of the outline polygon, built on demand by getCurveSupport; null forces a rebuild
   * from the current geometry on next use.
   */
  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Handles 0 and 2 set A, and 1 and 3 set B, to the handle's distance from the center. The
   * rotation is the handle's direction minus that handle's fixed offset (0, 90, 180 or -90
   * degrees). E.g. center (0,0) and handle 1 dragged to (0,5): B becomes 5, atan2 gives 90 and the
   * rotation becomes 0. Any other index changes nothing.
   */
  @Override
  public void updateForMiddlePoint2D(int aMiddle, ILcdPoint aPoint) {
    switch (aMiddle) {
      case 0: {
        double major_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        // atan2 returns radians in [-pi, pi]; the factor turns them into degrees counterclockwise
        // from the +x axis.
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0/Math.PI);
        setA(major_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation));
        return;
      }
      case 1: {
        double minor_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0/Math.PI);
        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation - 90));
        return;
      }
      case 2: {
        double major_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0/Math.PI);
        setA(major_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation - 180));
        return;
      }
      case 3: {
        double minor_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0/Math.PI);
        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation + 90));
        return;
      }
    }
  }

  /**
   * Places handle aMiddle to match updateForMiddlePoint2D: the azimuths 90, 0, 270 and 180 become
   * directions rot, rot+90, rot-180 and rot-90 from the +x axis. With rotation 0, handle 0 lies on
   * the +x side of the center. An unknown index keeps azimuth 0 and lands where handle 1 does.
   */
  @Override
  public void middle2DEditablePointSFCT(int aMiddle, ILcd2DEditablePoint a2DEditablePointSFCT) {
    double azimuth = 0;
    switch (aMiddle) {
      case 0:
        azimuth = 90;
        break;
      case 1:
        azimuth = 0;
        break;
      case 2:
        azimuth = 270;
        break;
      case 3:
        azimuth = 180;
        break;
    }
    double angleRad = (90 - (azimuth - getRotAngle()))*(Math.PI/180);
    // The distance is taken at the handle's direction relative to the rotation axis (0, 90, -180
    // or -90 degrees), from A and B through TLcdCartesian.ellipticalDistance2D.
    double distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90 - azimuth);
    a2DEditablePointSFCT.move2D(getCenter().getX() + distance*Math.cos(angleRad), getCenter().getY() + distance*Math.sin(angleRad));
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Only the center moves; cached bounds and curve support are dropped so they follow it.
    getCenter().translate2D(aDeltaX, aDeltaY);
    invalidateBounds();
    curveSupport = null;
  }

  /**
   * Computed once and reused until invalidateBounds or translate2D resets the field.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }

  private ILcdBounds computeBounds() {
    // With both radii zero the shape collapses onto its center, so the center's own bounds are
    // used instead of building a polygon.
    if (getA() == 0 && getB() == 0) {
      return new TLcdXYBounds(getCenter().getBounds());
    } else {
      return new TLcdXYZBounds(retrievePolygon().getBounds());
    }
  }

  public synchronized void invalidateBounds() {
    fBounds = null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return retrievePolygon().contains2D(aX, aY);
  }

  /**
   * Containment, bounds and the curve support all obtain the outline through this helper, so they
   * share one definition of it.
   */
  private ILcdPolygon retrievePolygon() {
    return TLinRectangleUtil.retrieveCartesianPolygon(this);
  }

  
  @Override
  public Object clone() {
    // Cached state is cleared on the copy so the clone rebuilds it from its own geometry instead
    // of reusing this shape's objects.
    ALin2DEditableXYRectangle clone = (ALin2DEditableXYRectangle) super.clone();
    clone.cache = null;
    clone.fBounds = null;
    clone.curveSupport = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof TLinXYRectangle)) {
      return false;
    }

    TLinXYRectangle rectangle = (TLinXYRectangle) aObject;

    // Exact double equality on the five defining values, so results that differ only by rounding
    // compare unequal.
    return (getA() == rectangle.getA()) &&
           (getB() == rectangle.getB()) &&
           (getRotAngle() == rectangle.getRotAngle()) &&
           (getCenter().getX() == rectangle.getCenter().getX()) &&
           (getCenter().getY() == rectangle.getCenter().getY());
  }

  // implementations for ILcdCache ---------------------------------------------------

  private transient TLcdCache cache = null;

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    cache = null;
    curveSupport = null;
  }

  /**
   * The whole cache is released once its last entry is removed, so an emptied cache holds no
   * memory.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void insertIntoCache(Object aKey,
                              Object aValue) {
    // Created only on first insert, so shapes that never cache anything carry no cache object.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  private TLinPointListCurveSupport getCurveSupport() {
    // The field is read once into a local, so a concurrent clearCache or translate2D nulling it
    // cannot make this return null; at worst two threads each build a support.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createCartesianSupport(retrievePolygon(), true, false);
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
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
  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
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
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

}
