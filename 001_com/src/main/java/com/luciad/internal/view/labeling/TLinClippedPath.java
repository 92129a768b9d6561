package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * An incomplete, pointlist - like, implementation of a clipped path. The clipping is done by the caller.
 */
public class TLinClippedPath<T> implements ILcdBounded, ILcdPointList {

  private T originalPath;
  private int subPathIndex = 0;

  private List<Entry> entries = new ArrayList<>();

  /** All this is lazy updated so can be invalidated by appendPoint*/
  private boolean dirty;
  private double[] cumulativeParams;
  private double length;
  private double inverseLength;
  /**
   * Cached points are cleared on every invalidate but never filled here.
   */
  private ILcd2DEditablePoint[] cachedPoints;
  private ILcdBounds fBounds;

  //just temporary point members for getTangent2D
  private ILcd3DEditablePoint tempPoint1 = new TLcdXYZPoint();
  private ILcd3DEditablePoint tempPoint2 = new TLcdXYZPoint();

  public TLinClippedPath(T aOriginalPath, int aSubPathIndex) {
    originalPath = aOriginalPath;
    subPathIndex = aSubPathIndex;
    invalidate();
  }

  public T getOriginalPath() {
    return originalPath;
  }

  public int getSubPathIndex() {
    return subPathIndex;
  }

  /**
   * Appends a point to this path. Parameter values should be specified, if available. If a parameter value is not available, it can
   * be left as -1.
   *
   * @param aPoint       the new point
   * @param aAWTPathParam the awtPathParam (in case of an awt path)
   * @param aViewParam    the viewParam (in case of a view path)
   */
  public void appendPoint(ILcdPoint aPoint, double aAWTPathParam, double aViewParam) {
    // Points are kept in append order; the clipped parameter of each entry is only filled in by
    // the next update().
    Entry info = new Entry(aPoint, aAWTPathParam, aViewParam);
    entries.add(info);
    // Each append clears the cached parameters, length and bounds, so a run of appends costs only
    // one recompute, done on the next query.
    invalidate();
  }

  /**
   * Translates from clipped path parameter to an awt path param. Can be used to translate a label location to an AWT path param.
   *
   * @param aClippedPathParam the clipped path param
   *
   * @return the corresponding awt path param. When no awt path param was specified, will return -1
   */
  public double clippedPathParamToAWT(double aClippedPathParam) {
    // Refreshes clippedParam on every entry, which the lookups below read.
    update();
    // Exact 0 and 1 go straight to the first and last entry, so findSegment is never asked for an
    // out-of-range segment at the ends.
    if (aClippedPathParam == 0.0 || getPointCount() == 1) {
      Entry info = entries.get(0);
      return info.awtParam;
    }
    if (aClippedPathParam == 1.0) {
      Entry info = entries.get(getPointCount() - 1);
      return info.awtParam;
    }

    int index = findSegment(aClippedPathParam);
    Entry info1 = entries.get(index);
    Entry info2 = entries.get(index + 1);

    double awt_param1 = info1.awtParam;
    double awt_param2 = info2.awtParam;
    // An AWT parameter of exactly 0 on the second point of a segment is read as 1. For example,
    // segment params 0.8 and 0 interpolate between 0.8 and 1 instead of going back to 0.
    if (awt_param2 == 0) awt_param2 = 1;
    // A negative AWT parameter means "not available" (-1 on append), so the whole answer is -1
    // whenever either end of the segment lacks one.
    if (awt_param1 < 0) return -1;
    if (awt_param2 < 0) return -1;

    // This compares clipped params, not AWT params. A zero-length segment would otherwise divide
    // by zero below.
    if (info1.clippedParam == info2.clippedParam) {
      return info1.clippedParam >= 0 ? info1.clippedParam : info2.clippedParam;
    }
    //else interpolate
    double factor = (aClippedPathParam - info1.clippedParam) / (info2.clippedParam - info1.clippedParam);

    return awt_param1 + factor * (awt_param2 - awt_param1);
  }

  /**
   * Translates from awt param to clipped path param.
   */
  public double awtParamToClippedPath(double aAWTParam) {
    // Segments are scanned in order and the first one containing the value wins. Segments with a
    // missing AWT param on either end are skipped, and -1 is returned when no segment matches.
    update();
    for (int i = 0; i < entries.size() - 1; i++) {
      Entry info1 = entries.get(i);
      Entry info2 = entries.get(i + 1);

      double awt_param1 = info1.awtParam;
      double awt_param2 = info2.awtParam;
      // Same 0-to-1 reading of the segment end as in clippedPathParamToAWT, so the two conversions
      // agree.
      if (awt_param2 == 0) awt_param2 = 1;
      if (awt_param1 < 0) continue;
      if (awt_param2 < 0) continue;

      // Either ordering is accepted, so AWT params may run backwards along the clipped path.
      if (awt_param1 <= aAWTParam && aAWTParam <= awt_param2
          || awt_param2 <= aAWTParam && aAWTParam <= awt_param1) {
        if (awt_param1 == awt_param2) {
          return info1.clippedParam;
        }
        double factor = (aAWTParam - awt_param1) / (awt_param2 - awt_param1);
        return info1.clippedParam + factor * (info2.clippedParam - info1.clippedParam);
      }
    }
    return -1;
  }

  /**
   * Translates from view param (0..1 range) to clipped path param. We must take some care here...
   */
  public double viewParamToClippedPath(double aViewParam) {
    update();
    for (int i = 0; i < entries.size() - 1; i++) {
      Entry info1 = entries.get(i);
      Entry info2 = entries.get(i + 1);

      double view_param1 = info1.viewParam;
      double view_param2 = info2.viewParam;
      if (view_param1 < 0) continue;
      if (view_param2 < 0) continue;

      //handle segments whose view params wrap around the 0/1 boundary
      if (view_param1 - view_param2 <= -.5) {
        view_param2 -= 1;
      } else if (view_param1 - view_param2 >= .5) {
        view_param2 += 1;
      }

      if (view_param1 <= aViewParam && aViewParam <= view_param2
          || view_param2 <= aViewParam && aViewParam <= view_param1) {
        if (view_param1 == view_param2) {
          return info1.clippedParam;
        }
        double factor = (aViewParam - view_param1) / (view_param2 - view_param1);
        return info1.clippedParam + factor * (info2.clippedParam - info1.clippedParam);
      }
    }
    return -1;
  }

  @Override
  public int getPointCount() {
    return entries.size();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // An empty list throws here even though entries.get would also throw, which gives a clearer
    // message.
    if (getPointCount() == 0) {
      throw new IndexOutOfBoundsException("This pointlist is empty.");
    }
    Entry info = entries.get(aIndex);
    return info.fPoint;
  }

  public ILcdPoint getStartPoint() {
    return getPoint(0);
  }

  public ILcdPoint getEndPoint() {
    return getPoint(getPointCount() - 1);
  }

  private double computeAngle(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    double x = aPoint2.getX() - aPoint1.getX();
    double y = aPoint2.getY() - aPoint1.getY();
    return Math.atan2(y, x);
  }

  /**
   * Both parameters go through the shared temp points. The method is therefore not reentrant and
   * not thread safe. The result is atan2 in radians, from the first point towards the second.
   */
  public double getTangent2D(double aParam1, double aParam2) {
    computePointSFCT(aParam1, tempPoint1);
    computePointSFCT(aParam2, tempPoint2);
    return computeAngle(tempPoint1, tempPoint2);
  }

  public double getLength() {
    update();
    return length;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    update();

    // 0 and 1 return the end points exactly, with no rounding from interpolation.
    if (aParam == 0 || getPointCount() == 1) {
      ILcdPoint start = getStartPoint();
      aPointSFCT.move3D(start);
    } else if (aParam == 1) {
      ILcdPoint end = getEndPoint();
      aPointSFCT.move3D(end);
    } else {
      int index_before = findSegment(aParam);
      double param_before = cumulativeParams[index_before];
      double param_after = cumulativeParams[index_before + 1];
      // A zero-length segment, such as duplicate points, yields its first point instead of
      // dividing by zero.
      if (param_before == param_after) {
        ILcdPoint p = getPoint(index_before);
        aPointSFCT.move3D(p);
      } else {
        // The position is interpolated linearly within the segment, in x, y and z alike. The
        // parameters, however, come from 2D length only.
        double segment_param = (aParam - param_before) / (param_after - param_before);
        ILcdPoint p0 = getPoint(index_before);
        ILcdPoint p1 = getPoint(index_before + 1);
        //inline interpolation
        aPointSFCT.move3D(p0.getX() + (p1.getX() - p0.getX()) * segment_param,
                          p0.getY() + (p1.getY() - p0.getY()) * segment_param,
                          p0.getZ() + (p1.getZ() - p0.getZ()) * segment_param);
      }
    }

  }

  private void invalidate() {
    dirty = true;

    length = 0.0;
    inverseLength = 0.0;
    cumulativeParams = null;
    cachedPoints = null;
  }

  private void update() {
    if (dirty) {
      computeParams();

      computeBounds();

      dirty = false;
    }
  }

  /**
   * Throws IllegalStateException on an empty list. Every public query that calls update()
   * therefore fails until at least one point has been appended.
   */
  private void computeParams() {

    int point_count = getPointCount();
    if (point_count == 0) {
      throw new IllegalStateException("PointList is not completed yet");
    }

    cumulativeParams = new double[point_count];
    cumulativeParams[0] = 0.0;
    // Lengths are measured in x/y only; z is ignored. For example, points (0,0), (3,4), (3,10)
    // give cumulative values 0, 5, 11, which become 0, 5/11 and 1 after normalizing.
    for (int i = 0; i < cumulativeParams.length - 1; i++) {
      ILcdPoint p0 = getPoint(i);
      ILcdPoint p1 = getPoint(i + 1);
      double x = p1.getX() - p0.getX();
      double y = p1.getY() - p0.getY();
      double length = Math.sqrt(x * x + y * y);
      cumulativeParams[i + 1] = cumulativeParams[i] + length;
    }

    //finally normalize!
    length = cumulativeParams[cumulativeParams.length - 1];
    // When all points coincide the total length is 0. The params are then left as all 0 rather
    // than divided by zero.
    if (length > 0.0) {
      inverseLength = 1.0 / length;
      for (int i = 0; i < cumulativeParams.length; i++) {
        cumulativeParams[i] *= inverseLength;
      }
    } else {
      inverseLength = 1.0;
    }

    //now we also fill in the corresponding clipped params
    for (int i = 0; i < point_count; i++) {
      Entry info = entries.get(i);
      info.clippedParam = cumulativeParams[i];
    }

  }

  private void computeBounds() {
    // Starts from the extreme opposites so that the first point sets all four values. The list is
    // never empty here, because computeParams has already thrown on empty.
    double minX = Double.MAX_VALUE;
    double maxX = (-Double.MAX_VALUE);
    double minY = Double.MAX_VALUE;
    double maxY = (-Double.MAX_VALUE);
    for (Entry info : entries) {
      ILcdPoint point = info.fPoint;
      if (point.getX() < minX) {
        minX = point.getX();
      }
      if (point.getX() > maxX) {
        maxX = point.getX();
      }
      if (point.getY() < minY) {
        minY = point.getY();
      }
      if (point.getY() > maxY) {
        maxY = point.getY();
      }
    }
    fBounds = new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
  }

  private int findSegment(double aParam) {
    //have a special case for the last segment
    if (aParam == 1) {
      // Returns the index of the last point, not a segment start. Callers that read index + 1
      // depend on handling 1 before they get here.
      return cumulativeParams.length - 1;
    }
    return findSegmentBinary(aParam, 0, cumulativeParams.length - 1);
  }

  /**
   * Finds the start of the segment whose cumulative range holds aLength. The range stays at least
   * one segment wide, and the search recurses to depth log2 of the point count. It needs at least
   * two points; callers handle a single point before calling it.
   */
  private int findSegmentBinary(double aLength, int aStart, int aEnd) {
    if (aEnd - aStart == 1) {
      return aStart;
    }
    int middle_index = aStart + (aEnd - aStart) / 2;
    double middle_value = cumulativeParams[middle_index];

    // A value equal to a breakpoint goes to the segment that starts there.
    if (aLength < middle_value) {
      return findSegmentBinary(aLength, aStart, middle_index);
    } else {
      return findSegmentBinary(aLength, middle_index, aEnd);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    update();
    return fBounds;
  }

  /**
   * The entries are created for all added points. For points where only a viewparam is found, awt param will be -1 etc...
   */
  private static class Entry {
    private ILcdPoint fPoint;
    private double clippedParam;
    private double awtParam;
    private double viewParam;

    private Entry(ILcdPoint aPoint, double aAWTParam, double aViewParam) {
      fPoint = aPoint;
      awtParam = aAWTParam;
      viewParam = aViewParam;
    }
  }

}
