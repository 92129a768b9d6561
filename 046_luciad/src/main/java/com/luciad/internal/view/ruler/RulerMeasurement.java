/*
 * Acts as a ruler measurement whose points are held in a polyline, wrapped by a geodetic,
 * cartesian or rhumb measure shape chosen from the controller's measure mode. Shape, point and
 * curve queries go through that wrapper, which is built lazily on first access. Each mutating call
 * applies the change and rebuilds the segments under a private lock, then tells the controller
 * outside the lock. A rebuild recreates the wrapper for the current mode and recomputes each
 * segment's distance and azimuth and the total length.
 */
package com.luciad.internal.view.ruler;

import com.luciad.internal.shape.measure.RhumbMeasure;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Vertex;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.editable.CartesianMeasure;
import com.luciad.shape.editable.GeodeticMeasure;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.editable.MovableShape;
import com.luciad.shape.editable.Polyline;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.measure.Measurement;
import com.luciad.view.lightspeed.measure.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@code RulerMeasurement} acts as a Measurement that contains the ruler lines.
 */
public class RulerMeasurement extends Measurement implements Vertex, MovableShape, ILcdCurve, ILcdInvalidateable {

  /**
   * Starts as an empty mutable list; each rebuild replaces it with a new unmodifiable list, so a
   * list obtained earlier stays an unchanged snapshot.
   */
  private List<Segment> segments = new ArrayList<Segment>();
  /**
   * Sum of the segment distances from the last rebuild; 0 until the first rebuild.
   */
  private double totalLength = 0;
  /**
   * Excluded from Java serialization; every mutation and every rebuild reads it.
   */
  private transient RulerController owner;

  // Geodetic, cartesian or rhumb measure shape around delegateSource, depending on the measure mode.
  private MovableShape delegate;
  /**
   * Handed to each newly created delegate; the same polyline object is passed on every rebuild.
   */
  private Polyline delegateSource = new Polyline();
  /**
   * Guards the pairing of a mutation with its segment rebuild in the mutators below.
   */
  private final Object lock = new Object();

  public RulerMeasurement(RulerController rulerController) {
    this.owner = rulerController;
  }

  @Override
  public String toString() {
    return "ruler measurement";
  }

  @Override
  public List<Segment> getSegments() {
    return segments;
  }

  ///
  ///
  /// Delegated methods
  ///
  ///

  @Override
  public ILcdPoint getFocusPoint() {
    // Like every delegated read, this creates the delegate through a rebuild if none exists yet.
    return getShapeDelegate().getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint other) {
    return getShapeDelegate().contains2D(other);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return getShapeDelegate().contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint other) {
    return getShapeDelegate().contains3D(other);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return getShapeDelegate().contains3D(x, y, z);
  }

  @Override
  public ILcdBounds getBounds() {
    return getShapeDelegate().getBounds();
  }

  @Override
  public int getPointCount() {
    return getShapeDelegate().getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return getShapeDelegate().getPoint(index);
  }

  /**
   * Coordinate reads go through the delegate viewed as a Vertex rather than as a movable shape.
   */
  @Override
  public double getX(int index) {
    return getPointDelegate().getX(index);
  }

  @Override
  public double getY(int index) {
    return getPointDelegate().getY(index);
  }

  @Override
  public double getZ(int index) {
    return getPointDelegate().getZ(index);
  }

  @Override
  public void getPointSFCT(int index, ILcd3DEditablePoint pointSFCT) {
    getPointDelegate().getPointSFCT(index, pointSFCT);
  }

  @Override
  public void move2DPoint(int index, double x, double y) {
    // The mutation and the rebuild run together under the lock, so segments and total length are
    // recomputed before any other mutator can change the points.
    synchronized (lock) {
      getShapeDelegate().move2DPoint(index, x, y);
      rebuildSegments();
    }
    // Called after the lock is released, so the controller's handling never runs while the lock is
    // held.
    owner.onShapeChanged(this);
  }

  @Override
  public void move3DPoint(int index, double x, double y, double z) {
    synchronized (lock) {
      getShapeDelegate().move3DPoint(index, x, y, z);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void translate2DPoint(int index, double deltaX, double deltaY) {
    synchronized (lock) {
      getShapeDelegate().translate2DPoint(index, deltaX, deltaY);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void translate3DPoint(int index, double deltaX, double deltaY, double deltaZ) {
    synchronized (lock) {
      getShapeDelegate().translate3DPoint(index, deltaX, deltaY, deltaZ);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void insert2DPoint(int index, double x, double y) {
    synchronized (lock) {
      getShapeDelegate().insert2DPoint(index, x, y);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void insert3DPoint(int index, double x, double y, double z) {
    synchronized (lock) {
      getShapeDelegate().insert3DPoint(index, x, y, z);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void removePointAt(int index) {
    synchronized (lock) {
      getShapeDelegate().removePointAt(index);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void translate2D(double deltaX, double deltaY) {
    synchronized (lock) {
      getShapeDelegate().translate2D(deltaX, deltaY);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void translate3D(double deltaX, double deltaY, double deltaZ) {
    synchronized (lock) {
      getShapeDelegate().translate3D(deltaX, deltaY, deltaZ);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void move2D(double x, double y) {
    synchronized (lock) {
      getShapeDelegate().move2D(x, y);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void move3D(ILcdPoint dst) {
    synchronized (lock) {
      getShapeDelegate().move3D(dst);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void move3D(double x, double y, double z) {
    synchronized (lock) {
      getShapeDelegate().move3D(x, y, z);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  @Override
  public void move2D(ILcdPoint point2D) {
    synchronized (lock) {
      getShapeDelegate().move2D(point2D);
      rebuildSegments();
    }
    owner.onShapeChanged(this);
  }

  public MeasureMode getMeasureMode() {
    return owner.getMeasureMode();
  }

  /**
   * Recreates the delegate for the current measure mode and splits it into segments,
   * each with a distance and azimuth.
   */
  public void rebuildSegments() {
    // A new delegate is made on every rebuild, so a change of measure mode takes effect on the
    // next mutation or invalidation; an unsupported mode makes createDelegate throw.
    delegate = createDelegate(delegateSource, owner.getMeasureMode());

    List<Segment> newSegments = new ArrayList<Segment>();
    double newTotalLength = 0;
    // Walks adjacent point pairs: n points give n - 1 segments, for example 3 points give segments
    // (0,1) and (1,2); zero or one point give an empty list and a total of 0.
    for (int i = 0; i < getPointCount() - 1; i++) {
      // Points are read through the delegate just created, and distance and azimuth use the
      // controller model's reference and the current mode.
      double distance = owner.calculateDistance(getPoint(i), getPoint(i + 1), owner.getModel().getModelReference(), owner.getMeasureMode());
      double azimuth = owner.calculateAzimuth(getPoint(i), getPoint(i + 1), owner.getModel().getModelReference(), owner.getMeasureMode());
      Segment segment = new Segment(distance, azimuth);
      newSegments.add(segment);
      newTotalLength += distance;
    }
    // Fields are replaced only after the whole list and sum are built.
    segments = Collections.unmodifiableList(newSegments);
    totalLength = newTotalLength;
  }

  /**
   * a factory method for an {@link MovableShape} that can be used to do a measurement depending on the given
   * {@link MeasureMode}.
   *
   * @param source the polyline that holds the points of the measurement
   * @param measureMode the measure mode to be used for the measurement
   * @return a movable shape that can be used according to the given measure mode.
   */
  public static MovableShape createDelegate(Polyline source, MeasureMode measureMode) {
    // Each call builds a new measure shape around the given polyline; any mode other than the
    // three handled throws a RuntimeException.
    MovableShape result;
    switch (measureMode) {
      case MEASURE_GEODETIC:
        result = new GeodeticMeasure(source);
        break;
      case MEASURE_CARTESIAN:
        result = new CartesianMeasure(source);
        break;
      case MEASURE_RHUMB:
        result = new RhumbMeasure(source);
        break;
      default:
        throw new RuntimeException("Unsupported measure mode: " + measureMode);
    }
    return result;
  }

  @Override
  public double getTotalLength() {
    return totalLength;
  }

  @Override
  public Object clone() {
    // Copies each point by inserting it at the same index i, so order is kept; the inserts go
    // straight to the copy's delegate, so the controller is not notified per point and segments
    // are rebuilt once at the end.
    RulerMeasurement deepCopy = new RulerMeasurement(owner);
    for (int i = 0; i < getPointCount(); i++) {
      deepCopy.getShapeDelegate().insert3DPoint(i, getX(i), getY(i), getZ(i));
    }
    deepCopy.rebuildSegments();
    return deepCopy;
  }

  /**
   * The first access runs a full rebuild, which also fills segments and total length as a side
   * effect.
   */
  private ILcdCurve getLineDelegate() {
    if (delegate == null) {
      rebuildSegments();
    }
    return (ILcdCurve) delegate;
  }

  private Vertex getPointDelegate() {
    if (delegate == null) {
      rebuildSegments();
    }
    return (Vertex) delegate;
  }

  private MovableShape getShapeDelegate() {
    if (delegate == null) {
      rebuildSegments();
    }
    return delegate;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getLineDelegate().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getLineDelegate().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getLineDelegate().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getLineDelegate().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double t) {
    return getLineDelegate().getTangent2D(t);
  }

  @Override
  public double getLength2D(double fromParameter, double toParameter) {
    return getLineDelegate().getLength2D(fromParameter, toParameter);
  }

  @Override
  public void computePointSFCT(double parameter, ILcd3DEditablePoint result) {
    getLineDelegate().computePointSFCT(parameter, result);
  }

  @Override
  public String getInterpolation() {
    return getLineDelegate().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint point1, ILcdPoint point2) {
    return getLineDelegate().getLineSegmentIntersectionCount(point1, point2);
  }

  /**
   * Callback when a model invalidates this object.
   */
  @Override
  public void invalidateObject() {
    // Unlike the mutators, this rebuild takes no lock and does not call onShapeChanged.
    rebuildSegments();
  }
}
