/*
 * Models a two-point curve whose start and end share one latitude, edited through that latitude
 * and two longitudes. Every setter and translator moves the points and then clears the cached
 * bounds, which getBounds rebuilds on its next call. Tangent, length, point evaluation and
 * intersection queries go to a polyline built over both points with the reference ellipsoid.
 * Containment is tested against the cached bounds only.
 */
package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.A;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ak;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;

/**
 * An <code>s</code> implementation that is initially created as a degenerate line segment,
 * and can be easily moved in the latitude direction.
 *
 * @see MeridianSegment
 */
public class ParallelSegment implements ILcdCurve, A, ILcd2DEditablePointList, Cloneable {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ParallelSegment.class.getName());

  public static final int POINT_COUNT = 2;
  public static final int START_INDEX = 0;
  public static final int END_INDEX = 1;

  private TLcdLonLatPoint startPoint;
  private TLcdLonLatPoint endPoint;
  /**
   * Cached bounds; null means stale, and getBounds recomputes it on demand.
   */
  private ILcd2DEditableBounds fBounds;
  /**
   * Built from the start and end points with the reference ellipsoid; every curve geometry query
   * is forwarded to it.
   */
  private ak polyline;

  public ParallelSegment(ILcdEllipsoid aReferenceEllipsoid) {
    startPoint = new TLcdLonLatPoint();
    endPoint = new TLcdLonLatPoint();
    polyline = new ak(
        new F(new ILcd2DEditablePoint[]{startPoint, endPoint}, false), aReferenceEllipsoid
    );
  }

  /**
   * Copies through the public setters: the ellipsoid comes from the source's polyline, then the
   * shared latitude is set, then each longitude.
   */
  public ParallelSegment(ParallelSegment from) {
    this(from.polyline.getEllipsoid());
    setLat(from.getLat());
    setStartLon(from.getStartLon());
    setEndLon(from.getEndLon());
  }

  @Override
  public void move2D(ILcdPoint aDestination) {
    move2D(aDestination.getX(), aDestination.getY());
  }

  /**
   * Shifts both longitudes by one delta, so the start lands on aLon and the longitude span is
   * kept, then puts both points on aLat. Example: start 10 and end 30 with move2D(15, 40) give
   * delta 5, start 15, end 35, latitude 40.
   */
  public void move2D(double aLon, double aLat) {
    double delta = aLon - getStartLon();
    translateStartLon(delta);
    translateEndLon(delta);
    setLat(aLat);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    translateStartLon(aDeltaX);
    translateEndLon(aDeltaX);
    translateLat(aDeltaY);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPoint(0);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getBounds().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains2D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return contains2D(aX, aY);
  }

  /**
   * Clones both points, then builds a fresh polyline over the clone's points with the same
   * ellipsoid instead of cloning the original's. Clearing fBounds makes the copy build its own
   * bounds.
   */
  @Override
  public Object clone() {
    try {
      ParallelSegment clone = (ParallelSegment) super.clone();
      clone.startPoint = (TLcdLonLatPoint) startPoint.clone();
      clone.endPoint = (TLcdLonLatPoint) endPoint.clone();
      clone.polyline = new ak(
          new F(new ILcd2DEditablePoint[]{clone.startPoint, clone.endPoint}, false), polyline.getEllipsoid()
      );
      clone.fBounds = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      // super.clone only throws this for classes that are not Cloneable, and this class is.
      throw new InternalError();
    }
  }

  @Override
  public int getPointCount() {
    return POINT_COUNT;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Any index other than START_INDEX yields the end point; no range check is made.
    return aIndex == START_INDEX ? startPoint : endPoint;
  }

  @Override
  public void move2DPoint(int aIndex, double aMoveToX, double aMoveToY) {
    if (aIndex == START_INDEX) {
      setStartLon(aMoveToX);
    } else {
      setEndLon(aMoveToX);
    }
    setLat(aMoveToY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (aIndex == START_INDEX) {
      translateStartLon(aDeltaX);
    } else {
      translateEndLon(aDeltaX);
    }
    translateLat(aDeltaY);
  }

  /**
   * Has the same effect as move2DPoint called with the same arguments.
   */
  @Override
  public void insert2DPoint(int aIndex, double aInsertX, double aInsertY) {
    // Moves the existing start or end point, does not actually insert a new one.
    if (aIndex == START_INDEX) {
      setStartLon(aInsertX);
    } else {
      setEndLon(aInsertX);
    }
    setLat(aInsertY);
  }

  @Override
  public void removePointAt(int aIndex) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("removePointAt: do nothing, not supported.");
    }
  }

  public double getStartLon() {
    return startPoint.getLon();
  }

  public double getEndLon() {
    return endPoint.getLon();
  }

  /**
   * The start point holds the shared latitude. setLat, translateLat and both longitude setters
   * keep the end point on that latitude.
   */
  public double getLat() {
    return startPoint.getLat();
  }

  /**
   * Each point keeps its own longitude while both take the new latitude.
   */
  public void setLat(double aLat) {
    startPoint.move2D(startPoint.getLon(), aLat);
    endPoint.move2D(endPoint.getLon(), aLat);
    invalidateBounds();
  }

  public void translateLat(double aDeltaLat) {
    startPoint.translate2D(0.0, aDeltaLat);
    endPoint.translate2D(0.0, aDeltaLat);
    invalidateBounds();
  }

  /**
   * Reuses the start point's latitude, so only the longitude changes.
   */
  public void setStartLon(double aLon) {
    startPoint.move2D(aLon, getLat());
    invalidateBounds();
  }

  public void translateStartLon(double aDeltaLon) {
    startPoint.translate2D(aDeltaLon, 0.0);
    invalidateBounds();
  }

  /**
   * Takes its latitude from the start point, which pulls the end point onto the start's parallel.
   */
  public void setEndLon(double aLon) {
    endPoint.move2D(aLon, getLat());
    invalidateBounds();
  }

  public void translateEndLon(double aDeltaLon) {
    endPoint.translate2D(aDeltaLon, 0.0);
    invalidateBounds();
  }

  private void invalidateBounds() {
    fBounds = null;
  }

  private boolean hasBounds() {
    return fBounds != null;
  }

  private void calculateBounds() {
    // Starts as a zero-size box at the start point and grows to include the end point, giving a
    // zero-height box over the longitude span. Example: latitude 40 with longitudes 30 and 10
    // gives bounds at latitude 40 covering longitudes 10 to 30.
    fBounds = new TLcdLonLatBounds(getStartLon(), getLat(), 0.0, 0.0);
    fBounds.setTo2DUnion(getEndLon(), getLat(), 0.0, 0.0);
  }

  @Override
  public ILcdBounds getBounds() {
    if (!hasBounds()) {
      calculateBounds();
    }
    return fBounds;
  }

  @Override
  public int hashCode() {
    // Sum of the two point hashes, in line with equals, which compares start with start and end
    // with end.
    return startPoint.hashCode() + endPoint.hashCode();
  }

  @Override
  public boolean equals(Object aObject) {
    return (aObject instanceof ParallelSegment)
           && startPoint.equals(((ParallelSegment) aObject).startPoint)
           && endPoint.equals(((ParallelSegment) aObject).endPoint);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  @Override
  public String getInterpolation() {
    // Fixed value; it does not depend on the points.
    return "rhumb";
  }

  @Override
  public double getStartTangent2D() {
    return polyline.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return polyline.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aSFCTPosition) {
    return polyline.getTangent2D(aSFCTPosition);
  }

  @Override
  public double getLength2D(double aFromSFCTPosition, double aToSFCTPosition) {
    return polyline.getLength2D(aFromSFCTPosition, aToSFCTPosition);
  }

  @Override
  public void computePointSFCT(double aPosition, ILcd3DEditablePoint aPoint) {
    polyline.computePointSFCT(aPosition, aPoint);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStart, ILcdPoint aEnd) {
    return polyline.getLineSegmentIntersectionCount(aStart, aEnd);
  }
}
