package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline cut from a larger path. Each vertex keeps its AWT param and view param, so positions
 * along this piece can be mapped back and forth; cached values are rebuilt lazily after every
 * change.
 */
public class TLinClippedPath<T>
    implements ILcdBounded, ILcdPointList {

  private T originalPath;

  private int subPathIndex = 0;
  private List<PathVertex> vertices = new ArrayList<PathVertex>();

  private boolean dirty;
  private double[] cumulativeParams;
  private double length;
  private double lengthScale;
  private ILcd2DEditablePoint[] cachedPoints;
  private ILcdBounds fBounds;
  private ILcd3DEditablePoint tmpPoint1 = new TLcdXYZPoint();
  private ILcd3DEditablePoint tmpPoint2 = new TLcdXYZPoint();

  public TLinClippedPath(T aOriginalPath, int aSubPathIndex) {
    this.originalPath = aOriginalPath;
    this.subPathIndex = aSubPathIndex;
    invalidate();
  }

  public T getOriginalPath() {
    return originalPath;
  }

  public int getSubPathIndex() {
    return subPathIndex;
  }

  public void appendPoint(ILcdPoint aPoint, double aAWTPathParam, double aViewParam) {
    vertices.add(new PathVertex(aPoint, aAWTPathParam, aViewParam));
    invalidate();
  }

  public void prependPoint(ILcdPoint aPoint, double aAWTPathParam, double aViewParam) {
    vertices.add(0, new PathVertex(aPoint, aAWTPathParam, aViewParam));
    invalidate();
  }

  public void prependClippedPath(TLinClippedPath aOther) {
    if (aOther.getPointCount() == 0) {
      return;
    }

    // If the other path ends exactly where this one starts, its last vertex is skipped so the
    // shared point is not stored twice.
    boolean equal_points = false;
    if (getPointCount() != 0) {
      ILcdPoint first_point = getPoint(0);
      ILcdPoint last_point = aOther.getPoint(aOther.getPointCount() - 1);
      equal_points = first_point.getX() == last_point.getX() && first_point.getY() == last_point.getY();
    }

    int start = equal_points ?
                aOther.getPointCount() - 2 :
                aOther.getPointCount() - 1;
    for (int i = start; i >= 0; i--) {
      // Vertices are copied rather than shared, so later param recomputation on this path does not
      // overwrite the other path's normalized params.
      PathVertex other_info = (PathVertex) aOther.vertices.get(i);
      vertices.add(0, new PathVertex(other_info.fPoint, other_info.awtParam, other_info.viewParam));
    }

    invalidate();
  }

  /**
   * Returns the AWT param on the original path that corresponds to the given param on this clipped path,
   * or -1 if it cannot be determined.
   */
  public double clippedPathParamToAWT(double aClippedPathParam) {
    ensureComputed();

    // Shortcuts for start and end
    if (aClippedPathParam == 0 || getPointCount() == 1) {
      PathVertex info = vertices.get(0);
      return info.awtParam;
    }
    if (aClippedPathParam == 1) {
      PathVertex info = vertices.get(getPointCount() - 1);
      return info.awtParam;
    }

    int index = indexOfParam(aClippedPathParam);
    PathVertex info1 = vertices.get(index);
    PathVertex info2 = vertices.get(index + 1);

    double awt_param1 = info1.awtParam;
    double awt_param2 = info2.awtParam;
    // An end AWT param of 0 is taken as 1, so a segment that closes back on the path start still
    // interpolates upward. For example, 0.8 to 0 becomes 0.8 to 1.
    if (awt_param2 == 0) {
      awt_param2 = 1.0;
    }

    // Edge case: if there is at least one "-1" in the path, awt params should be "reset"
    if (awt_param1 < 0) {
      return -1;
    }
    if (awt_param2 < 0) {
      return -1;
    }

    // Edge case: duplicate points
    if (info1.normalizedParam == info2.normalizedParam) {
      // Duplicate points give a zero-length segment, so the division below would be by zero.
      return info1.normalizedParam >= 0 ? info1.normalizedParam : info2.normalizedParam;
    }

    // Linear interpolation inside the segment. For example, params 0.2 to 0.6 mapped to AWT 0.1 to
    // 0.3 give, at 0.4, a factor of 0.5 and a result of 0.2.
    double factor = (aClippedPathParam - info1.normalizedParam) /
                    (info2.normalizedParam - info1.normalizedParam);
    return awt_param1 + factor * (awt_param2 - awt_param1);
  }

  /**
   * Returns the param on this clipped path that corresponds to the given AWT param on the original path.
   * If the given param ends up outside of the clipped path, -1 is returned
   */
  public double awtParamToClippedPath(double aAWTParam) {
    ensureComputed();

    // A linear scan is used because AWT params need not rise along the vertices, so a binary
    // search cannot be used. The first segment that matches wins.
    for (int i = 0; i < vertices.size() - 1; i++) {
      PathVertex info1 = vertices.get(i);
      PathVertex info2 = vertices.get(i + 1);
      double awt_param1 = info1.awtParam;
      double awt_param2 = info2.awtParam;
      if (awt_param2 == 0) {
        awt_param2 = 1.0;
      }

      // Outside of the path
      if (awt_param1 < 0 || awt_param2 < 0) {
        continue;
      }
      if ((awt_param1 <= aAWTParam && aAWTParam <= awt_param2) ||
          (awt_param2 <= aAWTParam && aAWTParam <= awt_param1)) {
        // Found location
        // Edge case: duplicate points
        if (awt_param1 == awt_param2) {
          return info1.normalizedParam;
        }
        double factor = (aAWTParam - awt_param1) / (awt_param2 - awt_param1);
        return info1.normalizedParam + factor * (info2.normalizedParam - info1.normalizedParam);
      }
    }
    return -1;
  }

  public double clippedPathParamToView(double aClippedPathParam) {
    ensureComputed();

    // Shortcuts for start and end
    if (aClippedPathParam == 0 || getPointCount() == 1) {
      PathVertex info = vertices.get(0);
      return info.viewParam;
    }
    if (aClippedPathParam == 1) {
      PathVertex info = vertices.get(getPointCount() - 1);
      return info.viewParam;
    }

    int index = indexOfParam(aClippedPathParam);
    PathVertex info1 = vertices.get(index);
    PathVertex info2 = vertices.get(index + 1);

    double view_param1 = info1.viewParam;
    double view_param2 = info2.viewParam;

    // Edge case: if there is at least one "-1" in the path, view params should be "reset"
    if (view_param1 < 0) {
      return -1;
    }
    if (view_param2 < 0) {
      return -1;
    }

    // Edge case: path wrapped around the globe
    if (view_param1 - view_param2 <= -0.5) {
      view_param2 -= 1.0;
    } else if (view_param1 - view_param2 >= 0.5) {
      view_param2 += 1.0;
    }

    // Edge case: duplicate points
    if (info1.normalizedParam == info2.normalizedParam) {
      return info1.normalizedParam >= 0 ? info1.normalizedParam : info2.normalizedParam;
    }

    double factor = (aClippedPathParam - info1.normalizedParam) /
                    (info2.normalizedParam - info1.normalizedParam);
    return view_param1 + factor * (view_param2 - view_param1);
  }

  /**
   * Returns the param on this clipped path that corresponds to the given view param.
   * If the given param ends up outside of the clipped path, -1 is returned
   */
  public double viewParamToClippedPath(double aViewParam) {
    ensureComputed();

    for (int i = 0; i < vertices.size() - 1; i++) {
      PathVertex info1 = vertices.get(i);
      PathVertex info2 = vertices.get(i + 1);

      double view_param1 = info1.viewParam;
      double view_param2 = info2.viewParam;

      // Outside of the path
      if (view_param1 < 0 || view_param2 < 0) {
        continue;
      }
      // Edge case: path wrapped around the globe
      if (view_param1 - view_param2 <= -0.5) {
        view_param2 -= 1.0;
      } else if (view_param1 - view_param2 >= 0.5) {
        view_param2 += 1.0;
      }

      if ((view_param1 <= aViewParam && aViewParam <= view_param2) ||
          (view_param2 <= aViewParam && aViewParam <= view_param1)) {
        // Found location
        // Edge case: duplicate points
        if (view_param1 == view_param2) {
          return info1.normalizedParam;
        }
        double factor = (aViewParam - view_param1) / (view_param2 - view_param1);
        return info1.normalizedParam + factor * (info2.normalizedParam - info1.normalizedParam);
      }
    }
    return -1;
  }

  @Override
  public int getPointCount() {
    return vertices.size();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    if (getPointCount() == 0) {
      throw new IndexOutOfBoundsException("This pointlist is empty.");
    }

    return vertices.get(aIndex).fPoint;
  }

  public ILcdPoint getStartPoint() {
    return getPoint(0);
  }

  public ILcdPoint getEndPoint() {
    return getPoint(getPointCount() - 1);
  }

  /**
   * Needs at least two points; with fewer, getPoint throws.
   */
  public double getStartTangent2D() {
    ILcdPoint p0 = getPoint(0);
    ILcdPoint p1 = getPoint(1);
    return tangentAngle(p0, p1);
  }

  public double getEndTangent2D() {
    ILcdPoint p0 = getPoint(getPointCount() - 2);
    ILcdPoint p1 = getPoint(getPointCount() - 1);
    return tangentAngle(p0, p1);
  }

  private double tangentAngle(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    double x = aPoint2.getX() - aPoint1.getX();
    double y = aPoint2.getY() - aPoint1.getY();
    return Math.atan2(y, x);
  }

  /**
   * Overwrites the shared scratch points, so this method is not re-entrant across threads.
   */
  public double getTangent2D(double aParam1, double aParam2) {
    computePointSFCT(aParam1, tmpPoint1);
    computePointSFCT(aParam2, tmpPoint2);
    return tangentAngle(tmpPoint1, tmpPoint2);
  }

  public double getTangent2D(double aParam) {
    ensureComputed();

    // Shortcuts
    if (aParam == 1) {
      return getEndTangent2D();
    }
    if (aParam == 0) {
      return getStartTangent2D();
    }

    int index_before = indexOfParam(aParam);

    ILcdPoint p0 = getPoint(index_before);
    ILcdPoint p1 = getPoint(index_before + 1);
    return tangentAngle(p0, p1);
  }

  public double getLength() {
    ensureComputed();
    return length;
  }

  public double getLength(double aParam1, double aParam2) {
    ensureComputed();
    // Normalized params scale linearly with length, so a sub-range's length is the full length
    // times the param difference.
    return length * (aParam2 - aParam1);
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    ensureComputed();

    // Shortcuts
    if (aParam == 0 || getPointCount() == 1) {
      ILcdPoint start = getStartPoint();
      aPointSFCT.move3D(start);
    } else if (aParam == 1) {
      ILcdPoint end = getEndPoint();
      aPointSFCT.move3D(end);
    } else {
      int index_before = indexOfParam(aParam);
      double param_before = cumulativeParams[index_before];
      double param_after = cumulativeParams[index_before + 1];
      // Edge case: path with duplicate points
      if (param_before == param_after) {
        ILcdPoint p = getPoint(index_before);
        aPointSFCT.move3D(p);
      } else {
        double segment_param = (aParam - param_before) / (param_after - param_before);
        ILcdPoint p0 = getPoint(index_before);
        ILcdPoint p1 = getPoint(index_before + 1);
        aPointSFCT.move3D(p0.getX() + (p1.getX() - p0.getX()) * segment_param,
                          p0.getY() + (p1.getY() - p0.getY()) * segment_param,
                          p0.getZ() + (p1.getZ() - p0.getZ()) * segment_param);
      }
    }
  }

  public boolean inside(ILcdPoint aPoint) {
    // The 2D copies are cached until the next invalidate, but a new polygon wrapper is still built
    // on every call.
    if (cachedPoints == null) {
      if (getPointCount() == 0) {
        throw new IndexOutOfBoundsException("This pointlist is empty.");
      }

      cachedPoints = new ILcd2DEditablePoint[vertices.size()];
      for (int i = 0; i < getPointCount(); i++) {
        cachedPoints[i] = getPoint(i).cloneAs2DEditablePoint();
      }
    }
    TLcd2DEditablePointList point_list = new TLcd2DEditablePointList(cachedPoints, false);
    TLcdXYPolygon polygon = new TLcdXYPolygon(point_list);
    return polygon.contains2D(aPoint);
  }

  /**
   * Every mutation must call this method, or the lazy caches and normalized params go stale.
   */
  private void invalidate() {
    dirty = true;
    length = 0;
    lengthScale = 0;
    cumulativeParams = null;
    cachedPoints = null;
  }

  private void ensureComputed() {
    if (dirty) {
      computeParams();
      computeBounds();
      dirty = false;
    }
  }

  /**
   * Fills cumulativeParams with arc length normalized to [0, 1]. For example, segment lengths 3
   * and 1 give 0, 0.75 and 1. The result is also written into each vertex's normalizedParam.
   */
  private void computeParams() {
    int point_count = getPointCount();
    if (point_count == 0) {
      throw new IllegalStateException("PointList is not completed yet");
    }

    cumulativeParams = new double[point_count];

    cumulativeParams[0] = 0d;
    for (int i = 0; i < cumulativeParams.length - 1; i++) {
      ILcdPoint p0 = getPoint(i);
      ILcdPoint p1 = getPoint(i + 1);

      double length;
      double x = p1.getX() - p0.getX();
      double y = p1.getY() - p0.getY();
      length = Math.sqrt(x * x + y * y);
      cumulativeParams[i + 1] = cumulativeParams[i] + length;
    }

    length = cumulativeParams[cumulativeParams.length - 1];
    // A zero-length path, where all points are equal, keeps every param at 0 and so avoids
    // dividing by zero.
    if (length > 0.0) {
      lengthScale = 1.0 / length;
      for (int i = 0; i < cumulativeParams.length; i++) {
        cumulativeParams[i] *= lengthScale;
      }
    } else {
      lengthScale = 1.0;
    }
    for (int i = 0; i < point_count; i++) {
      PathVertex info = vertices.get(i);
      info.normalizedParam = cumulativeParams[i];
    }
  }

  private void computeBounds() {
    // This step relies on ensureComputed, which rejects an empty path first. Otherwise the min and
    // max values would stay at their sentinels.
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (PathVertex info : vertices) {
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

  /**
   * Returns the segment index corresponding to a normalized param.
   * It is guaranteed to be in the range [0, numPoints[.
   *
   * @param aLength the normalized param in [0, 1] from the polyline start to the point
   * @return the segment index corresponding to the given param
   */
  private int indexOfParam(double aLength) {
    // Special case for end of pointlist: use the last point index
    if (aLength == 1.0) {
      // Here 1.0 returns the last point index, not a segment index. Callers that read index + 1
      // handle 1.0 before calling this method.
      return cumulativeParams.length - 1;
    }
    return findSegmentIndex(aLength, 0, cumulativeParams.length - 1);
  }

  /**
   * Search the seg index that corresponds to the given length:
   * segment is between cumulativeParams[segIndex], and cumulativeParams[segIndex+1]
   *
   * @param aLength  length from start to locate
   * @param aStart   segment index to start search from
   * @param aEnd     segment index to end search
   * @return the segment index corresponding to the given length
   */
  private int findSegmentIndex(double aLength, int aStart, int aEnd) {
    // Binary search that keeps cumulativeParams[aStart] <= aLength < cumulativeParams[aEnd] until
    // the two indices are adjacent. It needs at least two points.
    if (aEnd - aStart == 1) {
      return aStart;
    } else {
      int middle_index = aStart + (aEnd - aStart) / 2;
      double middle_value = cumulativeParams[middle_index];
      if (aLength < middle_value) {
        return findSegmentIndex(aLength, aStart, middle_index);
      }
      return findSegmentIndex(aLength, middle_index, aEnd);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    ensureComputed();
    return fBounds;
  }

  private static class PathVertex {
    private ILcdPoint fPoint;
    private double normalizedParam;

    private double awtParam;
    private double viewParam;

    private PathVertex(ILcdPoint aPoint, double aAWTParam, double aViewParam) {
      fPoint = aPoint;
      awtParam = aAWTParam;
      viewParam = aViewParam;
    }
  }
}
