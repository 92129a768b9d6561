package com.luciad.internal.view.lightspeed.controller.ruler;

import com.luciad.internal.shape.shape3D.TLinLonLatHeightRhumbPolyline;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.controller.ruler.ALspRulerMeasurement;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ruler measurement backed by a polyline whose concrete type follows the controller's measure
 * mode. Every mutator edits that polyline and recomputes the per-segment lengths and azimuths
 * under the lock. After releasing the lock it notifies the controller core.
 */
public class RulerPolylineMeasurement extends ALspRulerMeasurement implements ILcdCurve, ILcdPointList2, ILcd3DEditablePolyline, ILcdInvalidateable {

  /**
   * Replaced wholesale by updateSegments with an unmodifiable list, so callers holding an earlier
   * list keep a consistent snapshot.
   */
  private List<Segment> segments = new ArrayList<Segment>();

  private double totalLength = 0;
  private transient RulerControllerCore rulerSupport;

  private ILcd3DEditablePolyline polyline;
  /**
   * Point storage shared with each polyline built by createPolyline. Rebuilding the polyline for a
   * new measure mode therefore keeps the same points.
   */
  private TLcd3DEditablePointList points = new TLcd3DEditablePointList();

  /**
   * Guards the edit-then-recompute pair so segments and totalLength always match the polyline's
   * points.
   */
  private final Object lock = new Object();

  public RulerPolylineMeasurement(RulerControllerCore aRulerSupport) {
    this.rulerSupport = aRulerSupport;
  }

  public String toString() {
    return "ruler measurement";
  }

  public List<Segment> getSegments() {
    return segments;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPolyline().getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getPolyline().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getPolyline().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getPolyline().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolyline().contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return getPolyline().getBounds();
  }

  /**
   * Returns the number of points contained in this point list.
   *
   * @return the number of points contained in this point list
   */
  public int getPointCount() {
    return getPolyline().getPointCount();
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return getPolyline().getPoint(aIndex);
  }

  /**
   * Returns the x point coordinate for the point at the given index in the point list.
   *
   * @param aIndex the point index
   * @return the x coordinate
   */
  public double getX(int aIndex) {
    return getPointList().getX(aIndex);
  }

  /**
   * Returns the y point coordinate for the point at the given index in the point list.
   *
   * @param aIndex the point index
   * @return the y coordinate
   */
  public double getY(int aIndex) {
    return getPointList().getY(aIndex);
  }

  /**
   * Returns the z point coordinate for the point at the given index in the point list.
   *
   * @param aIndex the point index
   * @return the z coordinate
   */
  public double getZ(int aIndex) {
    return getPointList().getZ(aIndex);
  }

  /**
   * Returns the point at the given index in the point list.
   *
   * @param aIndex    the index
   * @param aPointSFCT the point object in which the result will be stored
   */
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    getPointList().getPointSFCT(aIndex, aPointSFCT);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    synchronized (lock) {
      getPolyline().move2DPoint(aIndex, aX, aY);
      updateSegments();
    }
    // Notification is sent outside the lock, so a listener that reads this measurement never waits
    // on a lock held by the notifying thread.
    rulerSupport.measurementChanged(this);
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    synchronized (lock) {
      getPolyline().move3DPoint(aIndex, aX, aY, aZ);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    synchronized (lock) {
      getPolyline().translate2DPoint(aIndex, aDeltaX, aDeltaY);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    synchronized (lock) {
      getPolyline().translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    synchronized (lock) {
      getPolyline().insert2DPoint(aIndex, aX, aY);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    synchronized (lock) {
      getPolyline().insert3DPoint(aIndex, aX, aY, aZ);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void removePointAt(int aIndex) {
    synchronized (lock) {
      getPolyline().removePointAt(aIndex);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    synchronized (lock) {
      getPolyline().translate2D(aDeltaX, aDeltaY);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    synchronized (lock) {
      getPolyline().translate3D(aDeltaX, aDeltaY, aDeltaZ);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void move2D(double aX, double aY) {
    synchronized (lock) {
      getPolyline().move2D(aX, aY);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void move3D(ILcdPoint aPoint) {
    synchronized (lock) {
      getPolyline().move3D(aPoint);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void move3D(double aX, double aY, double aZ) {
    synchronized (lock) {
      getPolyline().move3D(aX, aY, aZ);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public void move2D(ILcdPoint aPoint) {
    synchronized (lock) {
      getPolyline().move2D(aPoint);
      updateSegments();
    }
    rulerSupport.measurementChanged(this);
  }

  public TLspRulerController.MeasureMode getMeasureMode() {
    return rulerSupport.getMeasureMode();
  }

  /**
   * Rebuilds the polyline for the current measure mode and recomputes one Segment per consecutive
   * point pair. With 0 or 1 points the list is empty and the total is 0. With 3 points of pairwise
   * lengths 10 and 5, there are two segments and a total of 15.
   */
  public void updateSegments() {
    // Assigned before the loop so getPointCount and getPoint below read the new polyline instead
    // of calling back into updateSegments.
    polyline = createPolyline(points, rulerSupport.getMeasureMode());

    List<Segment> newSegments = new ArrayList<Segment>();
    // Summed locally and published only after the loop, so getTotalLength never returns a partial
    // sum.
    double totalLength = 0;
    for (int i = 0; i < getPointCount() - 1; i++) {
      double length = rulerSupport.calculateDistance(getPoint(i),
                                                     getPoint(i + 1),
                                                     rulerSupport.getModel().getModelReference(),
                                                     rulerSupport.getMeasureMode()
      );
      double azimuth = rulerSupport.calculateAzimuth(getPoint(i),
                                                     getPoint(i + 1),
                                                     rulerSupport.getModel().getModelReference(),
                                                     rulerSupport.getMeasureMode()
      );
      newSegments.add(new Segment(length, azimuth));
      totalLength += length;
    }
    segments = Collections.unmodifiableList(newSegments);
    this.totalLength = totalLength;
  }

  /**
   * Wraps the same point list in a polyline whose interpolation matches the measure mode:
   * geodesic, cartesian or rhumb line. Any other mode throws.
   */
  public static ILcd3DEditablePolyline createPolyline(TLcd3DEditablePointList aPoints, TLspRulerController.MeasureMode aMeasureMode) {
    ILcd3DEditablePolyline result;
    switch (aMeasureMode) {
    case MEASURE_GEODETIC:
      result = new TLcdLonLatHeightPolyline(aPoints);
      break;
    case MEASURE_CARTESIAN:
      result = new TLcdXYZPolyline(aPoints);
      break;
    case MEASURE_RHUMB:
      result = new TLinLonLatHeightRhumbPolyline(aPoints);
      break;
    default:
      throw new RuntimeException("Unsupported measure mode: " + aMeasureMode);
    }
    return result;
  }

  public double getTotalLength() {
    return totalLength;
  }

  public Object clone() {
    // The points are copied into the clone's own points list, from which updateSegments then
    // builds the clone's polyline.
    RulerPolylineMeasurement clone = new RulerPolylineMeasurement(rulerSupport);
    for (int i = 0; i < points.getPointCount(); i++) {
      ILcdPoint point = points.getPoint(i);
      clone.points.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
    }
    clone.updateSegments();
    return clone;
  }

  /**
   * The three accessors below build the polyline lazily, so delegating methods work before any
   * edit has been made.
   */
  private ILcdCurve getCurve() {
    if (polyline == null){
      updateSegments();
    }
    return (ILcdCurve) polyline;
  }

  private ILcdPointList2 getPointList() {
    if (polyline == null){
      updateSegments();
    }
    return (ILcdPointList2) polyline;
  }

  private ILcd3DEditablePolyline getPolyline() {
    if (polyline == null){
      updateSegments();
    }
    return polyline;
  }

  /**
   * Returns the start point from this curve.
   *
   * @return the start point
   */
  public ILcdPoint getStartPoint() {
    return getCurve().getStartPoint();
  }

  /**
   * Returns the end point from this curve.
   *
   * @return the end point
   */
  public ILcdPoint getEndPoint() {
    return getCurve().getEndPoint();
  }

  /**
   * Returns the tangent of this curve at its start point.
   *
   * @return the tangent of this curve at its start point
   */
  public double getStartTangent2D() {
    return getCurve().getStartTangent2D();
  }

  /**
   * Returns the tangent of this curve at its end point.
   *
   * @return the tangent of this curve at its end point
   */
  public double getEndTangent2D() {
    return getCurve().getEndTangent2D();
  }

  /**
   * Returns the tangent of this curve at the position specified by aParam.
   *
   * @param aParam parameter for which the tangent will be calculated.
   * @return the tangent at this curve and parameter position aParam
   */
  public double getTangent2D(double aParam) {
    return getCurve().getTangent2D(aParam);
  }

  /**
   * Returns the length of this curve between the two given parameters.
   *
   * @param aParam1 the first parameter.
   * @param aParam2 the second parameter.
   * @return the length between the two parameters.
   */
  public double getLength2D(double aParam1, double aParam2) {
    return getCurve().getLength2D(aParam1, aParam2);
  }


  /**
   * Computes a point for a parameter.
   *
   * @param aParam     the parameter.
   * @param aPointSFCT the point object in which the return value "aPointSFCT" will be stored
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurve().computePointSFCT(aParam, aPointSFCT);
  }

  /**
   * Returns the interpolation of this curve.
   *
   * @return the interpolation.
   */
  public String getInterpolation() {
    return getCurve().getInterpolation();
  }

  /**
   * Returns the number of intersection point of the line segment defined by the two given points
   * with this curve.
   *
   * @param aP1 the first point (2D) of the line segment.
   * @param aP2 the second point (2D) of the line segment.
   * @return the number of intersection points between this curve and the line segment.
   */
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurve().getLineSegmentIntersectionCount(aP1, aP2);
  }

  /**
   * Recomputes the polyline and segments, for example after the controller's measure mode changed.
   */
  @Override
  public void invalidateObject() {
    updateSegments();
  }
}
