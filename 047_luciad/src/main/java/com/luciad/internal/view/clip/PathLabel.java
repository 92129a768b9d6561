/*
 * Holds an ordered list of samples, each pairing a point with a measure and an angle, along with a
 * value and an index given at construction. Each sample is mapped to a normalized parameter in
 * [0,1] by cumulative 2D length, so positions, measures, angles and tangents can be looked up
 * along the path. Every mutation calls invalidate, which marks the derived state dirty. Queries
 * that need parameters, length or bounds call ensureComputed, which rebuilds them once and keeps
 * them until the next change. findSegmentIndex locates the segment for a parameter, and the
 * interpolating getters then work on that segment's two end samples.
 */
package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom PointList implementation with a measure and an angle at every point.
 */
public class PathLabel<T> implements ILcdPointList, ILcdBounded {

  /**
   * Payload returned by getValue; no computation here reads it.
   */
  private T value;

  private int index = 0;

  /**
   * Samples in path order; the param of each sample is written only by computeLengths.
   */
  private List<PointSample> entries = new ArrayList<PointSample>();

  /**
   * True if the shape changed and underlying state need to be updated.
   */
  private boolean dirty;

  /**
   * Parameter of each vertex: its cumulative length divided by the total length.
   */
  private double[] parameters;

  /**
   * Line length
   */
  private double length;
  /**
   * Reciprocal of length used to normalize the parameters; it is set to 1.0 when the length is
   * zero, so no division by zero happens.
   */
  private double inverseLength;

  /**
   * Lazily built 2D copies of the points for containsPoint; invalidate drops them so the polygon
   * follows later edits.
   */
  private ILcd2DEditablePoint[] editablePoints;

  /**
   * Axis-aligned box around all points, rebuilt by computeBounds.
   */
  private ILcdBounds bounds;

  /**
   * Scratch point for computations.
   */
  private ILcd3DEditablePoint scratchPoint1;

  /**
   * Scratch point for computations.
   */
  private ILcd3DEditablePoint scratchPoint2;

  public PathLabel(T aValue, int aIndex) {
    scratchPoint1 = new Point3D();
    scratchPoint2 = new Point3D();
    value = aValue;
    index = aIndex;
    // Starts dirty with no points, so any query that computes state throws IllegalStateException
    // until a point exists.
    invalidate();
  }

  public T getValue() {
    return value;
  }

  public int getIndex() {
    return index;
  }

  public void addPoint(ILcdPoint aPoint, double aMeasure, double aAngle) {
    entries.add(new PointSample(aPoint, aMeasure, aAngle));
    invalidate();
  }

  /**
   * Inserting at the front shifts every existing point, so all parameters change on the next
   * computation.
   */
  public void insertPoint(ILcdPoint aPoint, double aMeasure, double aAngle) {
    entries.add(0, new PointSample(aPoint, aMeasure, aAngle));
    invalidate();
  }

  /**
   * Copies aLabel's samples in front of this label's samples, keeping their order. If aLabel's
   * last point equals this label's first point in x and y, that point is copied only once: this =
   * [B, C] with aLabel = [A, B] gives [A, B, C]. The new samples share aLabel's point objects.
   */
  public void prependAll(PathLabel aLabel) {
    if (aLabel.getPointCount() == 0) {
      return;
    }

    int startPointIndex = 0;
    if (getPointCount() != 0) {
      ILcdPoint p1 = getPoint(0);
      ILcdPoint p2 = aLabel.getPoint(aLabel.getPointCount() - 1);
      if (p1.getX() == p2.getX() && p1.getY() == p2.getY()) {
        startPointIndex++;
      }
    }

    int size = aLabel.getPointCount();
    if (startPointIndex != 0) {
      size--;
    }
    // Walking backwards while inserting at index 0 leaves the copied samples in their original
    // order.
    for (int i = size - 1; i >= 0; i--) {
      PointSample cSample = (PointSample) aLabel.entries.get(i);
      entries.add(0, new PointSample(cSample.fPoint, cSample.value, cSample.angle));
    }
    invalidate();
  }

  /**
   * At 0.0 and 1.0 the first or last measure is returned directly; otherwise the measure is
   * interpolated linearly over the containing segment, and a negative measure at either end yields
   * -1.0. Example: params 0.0 and 0.5 with measures 10 and 20 give 15 at aParam 0.25.
   */
  public double getMeasureAt(double aParam) {
    ensureComputed();

    if (aParam == 0.0) {
      return entries.get(0).value;
    } else if (aParam == 1.0) {
      return entries.get(getPointCount() - 1).value;
    } else {
      int i = findSegmentIndex(aParam);
      PointSample p0 = entries.get(i);
      PointSample p1 = entries.get(i + 1);

      double v0 = p0.value;
      double v1 = p1.value;
      if (v1 == 0) {
        v1 = 1.0;
      }

      double result;
      if (v0 < 0) {
        result = -1.0;
      } else if (v1 < 0) {
        result = -1.0;
      } else if (p0.param == p1.param) {
        result = p0.param >= 0 ? p0.param : p1.param;
      } else {
        result = v0 + (aParam - p0.param) / (p1.param - p0.param) * (v1 - v0);
      }

      return result;
    }
  }

  /**
   * Inverse of getMeasureAt: it returns the interpolated parameter in the first segment whose
   * measure range, rising or falling, contains aMeasure, and skips segments with a negative end.
   * Example: measures 10 and 20 at params 0.5 and 1.0 map 15 to 0.75. It returns -1.0 when no
   * segment matches.
   */
  public double findMeasureFor(double aMeasure) {
    ensureComputed();

    for (int i = 0; i < entries.size() - 1; i++) {
      PointSample p0 = (PointSample) entries.get(i);
      PointSample p1 = (PointSample) entries.get(i + 1);

      double v0 = p0.value;
      double v1 = p1.value;
      if (v1 == 0) {
        v1 = 1.0;
      }

      if (v0 >= 0 && v1 >= 0) {
        if ((v0 <= aMeasure && aMeasure <= v1) || (v1 <= aMeasure && aMeasure <= v0)) {
          if (v0 == v1) {
            return p0.param;
          } else {
            return p0.param + (aMeasure - v0) / (v1 - v0) * (p1.param - p0.param);
          }
        }
      }
    }
    //no match found
    return -1.0;
  }

  /**
   * Angle values are treated as periodic with period 1.0, and a negative angle at either end
   * yields -1.0.
   */
  public double getAngleAt(double aParam) {
    ensureComputed();

    if (aParam == 0.0) {
      return entries.get(0).angle;
    } else if (aParam == 1.0) {
      return entries.get(getPointCount() - 1).angle;
    } else {
      int i = findSegmentIndex(aParam);
      PointSample s0 = entries.get(i);
      PointSample s1 = entries.get(i + 1);

      double a0 = s0.angle;
      double a1 = s1.angle;

      if (a0 < 0) {
        return -1.0;
      } else if (a1 < 0) {
        return -1.0;
      }

      //one angle is 1, other is 0.00001: -> 1.00001 in stead of 0.00001
      if (a0 - a1 <= -0.5) {
        a0 -= 1.0;
      } else if (a0 - a1 >= 0.5) {
        a1 += 1.0;
      }

      if (s0.param == s1.param) {
        return (s0.param >= 0.0 ? s0.param : s1.param);
      } else {
        return a0 + (aParam - s0.param) / (s1.param - s0.param) * (a1 - a0);
      }
    }
  }

  /**
   * Scans the segments like findMeasureFor, but compares against the wrap-adjusted range. A
   * segment from 0.9 to 0.1 matches aAngle 1.0 at its midpoint, but does not match 0.0.
   */
  public double findAngleFor(double aAngle) {
    ensureComputed();
    for (int i = 0; i < entries.size() - 1; i++) {
      PointSample s0 = (PointSample) entries.get(i);
      PointSample s1 = (PointSample) entries.get(i + 1);

      double a0 = s0.angle;
      double a1 = s1.angle;

      if (a0 < 0 || a1 < 0) {
        continue;
      }

      //one angle is 1, other is 0.00001: -> 1.00001 in stead of 0.00001
      if (a0 - a1 <= -0.5) {
        a0 -= 1.0;
      } else if (a0 - a1 >= 0.5) {
        a1 += 1.0;
      }

      if ((a0 <= aAngle && aAngle <= a1) || (a1 <= aAngle && aAngle <= a0)) {
        if (a0 == a1) {
          return s0.param;
        } else {
          return s0.param + (aAngle - a0) / (a1 - a0) * (s1.param - s0.param);
        }
      }
    }
    //no match found
    return -1.0;
  }

  @Override
  public int getPointCount() {
    return entries.size();
  }

  /**
   * An empty list throws here with its own message; any other out-of-range index throws from the
   * list's get.
   */
  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    if (getPointCount() == 0) {
      throw new IndexOutOfBoundsException("This pointlist is empty.");
    }
    return ((PointSample) entries.get(i)).fPoint;
  }

  public ILcdPoint getStartPoint() {
    return getPoint(0);
  }

  public ILcdPoint getEndPoint() {
    return getPoint(getPointCount() - 1);
  }

  /**
   * Needs at least two points; getEndTangent2D below has the same need.
   */
  public double getStartTangent2D() {
    return tangentBetween(getPoint(0), getPoint(1));
  }

  public double getEndTangent2D() {
    return tangentBetween(getPoint(getPointCount() - 2), getPoint(getPointCount() - 1));
  }

  /**
   * Direction in radians from atan2, in (-π, π] with 0 along +x; for example, (0,0) to (0,1) gives
   * π/2.
   */
  private double tangentBetween(ILcdPoint aSource, ILcdPoint aDestination) {
    double dx = aDestination.getX() - aSource.getX();
    double dy = aDestination.getY() - aSource.getY();
    return Math.atan2(dy, dx);
  }

  /**
   * Both positions go into the shared scratch points, which every call overwrites.
   */
  public double getTangentBetween(double aStartSFCT, double aEndSFCT) {
    computePointSFCT(aStartSFCT, scratchPoint1);
    computePointSFCT(aEndSFCT, scratchPoint2);
    return tangentBetween(scratchPoint1, scratchPoint2);
  }

  /**
   * The result is the direction of the whole containing segment, so the tangent jumps at each
   * vertex instead of blending.
   */
  public double getTangent2D(double aSFCT) {
    ensureComputed();
    if (aSFCT == 1.0) {
      return getEndTangent2D();
    }
    if (aSFCT == 0.0) {
      return getStartTangent2D();
    }
    int i = findSegmentIndex(aSFCT);
    return tangentBetween(getPoint(i), getPoint(i + 1));
  }

  public double getLength() {
    ensureComputed();
    return length;
  }

  /**
   * Because parameters are normalized by length, length × (b − a) is the path length between them:
   * a length of 200 with a = 0.25 and b = 0.75 gives 100; b < a gives a negative value.
   */
  public double getLengthBetween(double a, double b) {
    ensureComputed();
    return length * (b - a);
  }

  /**
   * Finds the segment, converts aResult to a local fraction t and interpolates x, y and z. With
   * parameters 0.4 and 0.8, aResult 0.5 gives t = 0.25. A zero-length segment returns its first
   * point. The z value is interpolated even though the parameters come from 2D lengths.
   */
  public void computePointSFCT(double aResult, ILcd3DEditablePoint aOutput) {
    ensureComputed();
    if (aResult == 0.0) {
      aOutput.move3D(getStartPoint());
    } else if (aResult == 1.0) {
      aOutput.move3D(getEndPoint());
    } else {
      int i = findSegmentIndex(aResult);
      double t0 = parameters[i];
      double t1 = parameters[i + 1];
      if (t0 == t1) {
        aOutput.move3D(getPoint(i));
      } else {
        double t = (aResult - t0) / (t1 - t0);
        ILcdPoint p0 = getPoint(i);
        ILcdPoint p1 = getPoint(i + 1);
        aOutput.move3D(p0.getX() + (p1.getX() - p0.getX()) * t,
                       p0.getY() + (p1.getY() - p0.getY()) * t,
                       p0.getZ() + (p1.getZ() - p0.getZ()) * t);
      }
    }
  }

  /**
   * Determines whether or not a specified 2D point is inside the shape.
   */
  public boolean containsPoint(ILcdPoint aPoint) {
    // The 2D clones are built once per change and reused until invalidate clears them.
    if (editablePoints == null) {
      if (getPointCount() == 0) {
        throw new IndexOutOfBoundsException("This pointlist is empty.");
      }
      editablePoints = new ILcd2DEditablePoint[entries.size()];
      for (int i = 0; i < getPointCount(); i++) {
        editablePoints[i] = getPoint(i).cloneAs2DEditablePoint();
      }
    }
    VertexList list = new VertexList(editablePoints, false);
    return new Polygon2D2(list).contains2D(aPoint);
  }

  @Override
  public ILcdBounds getBounds() {
    ensureComputed();
    return bounds;
  }

  /**
   * bounds is not cleared, but the dirty flag forces it to be rebuilt before getBounds returns it.
   */
  private void invalidate() {
    dirty = true;
    length = 0.0;
    inverseLength = 0.0;
    parameters = null;

    editablePoints = null;
  }

  /**
   * dirty is cleared only after both computations succeed, so an empty list keeps throwing on
   * every call instead of leaving stale state.
   */
  private void ensureComputed() {
    if (dirty) {
      computeLengths();
      computeBounds();
      dirty = false;
    }
  }

  /**
   * Accumulates 2D segment lengths and then divides by the total. Points (0,0), (3,4), (3,10) give
   * cumulative values 0, 5, 11, so length = 11 and parameters are 0, 5/11, 1. A zero total leaves
   * every parameter at 0.
   */
  private void computeLengths() {
    int size = getPointCount();
    if (size == 0) {
      throw new IllegalStateException("PointList is not completed yet");
    }
    parameters = new double[size];
    parameters[0] = 0.0;

    for (int i = 0; i < parameters.length - 1; i++) {
      ILcdPoint p0 = getPoint(i);
      ILcdPoint p1 = getPoint(i + 1);

      double dx = p1.getX() - p0.getX();
      double dy = p1.getY() - p0.getY();
      double length = Math.sqrt(dx * dx + dy * dy);
      parameters[i + 1] = parameters[i] + length;
    }

    length = parameters[parameters.length - 1];
    if (length > 0.0) {
      inverseLength = 1.0 / length;
      for (int i = 0; i < parameters.length; i++) {
        parameters[i] *= inverseLength;
      }
    } else {
      inverseLength = 1.0;
    }
    // Copying into the samples lets the measure and angle lookups read each sample's own param.
    for (int i = 0; i < size; i++) {
      entries.get(i).param = parameters[i];
    }
  }

  /**
   * Starts from the extreme double values so the first point sets every bound; a single point
   * gives zero width and height.
   */
  private void computeBounds() {
    double xmin = Double.MAX_VALUE;
    double xmax = -Double.MAX_VALUE;
    double ymin = Double.MAX_VALUE;
    double ymax = -Double.MAX_VALUE;

    for (PointSample entry : entries) {
      ILcdPoint p = entry.fPoint;
      if (p.getX() < xmin) {
        xmin = p.getX();
      }
      if (p.getX() > xmax) {
        xmax = p.getX();
      }
      if (p.getY() < ymin) {
        ymin = p.getY();
      }
      if (p.getY() > ymax) {
        ymax = p.getY();
      }
    }

    bounds = new TLcdXYBounds(xmin, ymin, xmax - xmin, ymax - ymin);
  }

  /**
   * 1.0 maps to the last index because no segment starts after it; other values are
   * binary-searched across the whole index range.
   */
  private int findSegmentIndex(double aSFCT) {
    if (aSFCT == 1.0) {
      return parameters.length - 1;
    } else {
      return searchSegment(aSFCT, 0, parameters.length - 1);
    }
  }

  // Binary search for the segment whose parameter range contains aSFCT.
  private int searchSegment(double aSFCT, int aLow, int aHigh) {
    // The range keeps parameters[aLow] <= aSFCT < parameters[aHigh] and stops at one segment.
    // Example: params 0, 0.25, 0.5, 1 with 0.6 go (0,3) → (1,3) → (2,3), giving 2.
    if (aHigh - aLow == 1) {
      return aLow;
    }
    int mid = aLow + (aHigh - aLow) / 2;
    if (aSFCT < parameters[mid]) {
      return searchSegment(aSFCT, aLow, mid);
    } else {
      return searchSegment(aSFCT, mid, aHigh);
    }
  }
}
