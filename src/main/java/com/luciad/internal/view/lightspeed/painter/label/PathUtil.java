/*
 * Converts between path parameters and 3D points on a polyline. computeLengths builds the
 * cumulative length table once, and the other methods take that table, so repeated lookups on one
 * path do not measure it again. findSegmentIndex binary-searches the table, getPointOnPath
 * interpolates inside the segment it finds, and advancePathParameter turns a distance into a
 * parameter step. The table must come from the same path that is passed along with it.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.List;

/**
 * Walks along a path of points by path parameter: 0 is the first point, 1 the last one, and a
 * parameter in between lies at that fraction of the path's length. The Lightspeed counterpart of
 * the GXY AWTPathUtil, on 3D points.
 */
final class PathUtil {

  private PathUtil() {
  }

  /**
   * Fills the cumulative lengths of the path: entry i is the length from point 0 to point i, so the
   * last entry is the length of the whole path. (0,0,0),(3,4,0),(3,10,0) gives [0, 5, 11].
   *
   * @param aPath           the path
   * @param aLengthsSFCT    the list to fill; it is cleared first
   * @return the filled list
   */
  static TLcdDoubleArrayList computeLengths(List<? extends ILcdPoint> aPath, TLcdDoubleArrayList aLengthsSFCT) {
    aLengthsSFCT.clear();
    int size = aPath.size();
    if (size == 0) {
      return aLengthsSFCT;
    }
    // The first entry is always 0, so the table has exactly one entry per point, and a one-point
    // path gives [0].
    aLengthsSFCT.addDouble(0);
    for (int i = 1; i < size; i++) {
      ILcdPoint p0 = aPath.get(i - 1);
      ILcdPoint p1 = aPath.get(i);
      double dx = p1.getX() - p0.getX();
      double dy = p1.getY() - p0.getY();
      double dz = p1.getZ() - p0.getZ();
      // Each entry builds on the one added just before it, so the lengths are 3D Euclidean
      // distances in the units of the point coordinates.
      aLengthsSFCT.addDouble(aLengthsSFCT.getDouble(i - 1) + Math.sqrt(dx * dx + dy * dy + dz * dz));
    }
    return aLengthsSFCT;
  }

  /**
   * Returns the index of the point that starts the segment on which the given path parameter lies,
   * the index of the last point for parameter 1, or -1 when the parameter lies outside [0, 1] or the
   * path is empty.
   *
   * @param aPathParameter the path parameter
   * @param aLengths       the cumulative lengths of the path, see {@link #computeLengths}
   */
  static int findSegmentIndex(double aPathParameter, TLcdDoubleArrayList aLengths) {
    int size = aLengths.size();
    if (size == 0 || aPathParameter < 0 || aPathParameter > 1) {
      return -1;
    }
    // A one-point path has no segment to search. Parameter 1 returns the last index rather than
    // the start of the last segment, which is what the search below would give.
    if (aPathParameter == 1 || size == 1) {
      return size - 1;
    }
    // With lengths [0, 5, 11] and parameter 0.5, length is 5.5. Middle 1 has 5 <= 5.5, so start
    // becomes 1, the loop stops with end 2, and segment 1 is returned.
    double length = aPathParameter * aLengths.getDouble(size - 1);
    // Narrow [start, end] to one segment with lengths[start] <= length < lengths[end].
    int start = 0;
    int end = size - 1;
    while (end - start > 1) {
      // Written this way rather than (start + end) / 2 so the sum cannot overflow an int.
      int middle = start + (end - start) / 2;
      if (length < aLengths.getDouble(middle)) {
        end = middle;
      } else {
        start = middle;
      }
    }
    return start;
  }

  /**
   * Returns the path parameter that lies the given length further along the path (backwards for a
   * negative length). The result is not clamped to [0, 1]; it is -1 for an empty path or a path
   * without length.
   *
   * @param aPath          the path
   * @param aPathParameter the path parameter to start from
   * @param aLengths       the cumulative lengths of the path, see {@link #computeLengths}
   * @param aDelta         the length to advance, in the units of the path's points
   */
  static double advancePathParameter(List<? extends ILcdPoint> aPath, double aPathParameter, TLcdDoubleArrayList aLengths, double aDelta) {
    if (aPath.isEmpty() || aLengths.isEmpty()) {
      return -1;
    }
    double pathLength = aLengths.getDouble(aLengths.size() - 1);
    if (pathLength == 0) {
      return -1;
    }
    // The step only needs the total length: on a path of length 11, advancing 5.5 from 0 gives
    // 0.5. Callers must check the range before calling getPointOnPath, which rejects parameters
    // outside [0, 1].
    return aPathParameter + aDelta / pathLength;
  }

  /**
   * Computes the point of the path at the given path parameter.
   *
   * @param aPath          the path
   * @param aPathParameter the path parameter
   * @param aLengths       the cumulative lengths of the path, see {@link #computeLengths}
   * @param aPointSFCT     receives the point
   * @return false when the path is empty or the parameter lies outside [0, 1]
   */
  static boolean getPointOnPath(List<? extends ILcdPoint> aPath, double aPathParameter, TLcdDoubleArrayList aLengths, ILcd3DEditablePoint aPointSFCT) {
    int index = findSegmentIndex(aPathParameter, aLengths);
    if (index == -1) {
      return false;
    }
    ILcdPoint p0 = aPath.get(index);
    // The last index comes only from parameter 1 or a one-point path, where there is no next point
    // to interpolate towards.
    if (index == aPath.size() - 1) {
      aPointSFCT.move3D(p0.getX(), p0.getY(), p0.getZ());
      return true;
    }
    double lengthBefore = aLengths.getDouble(index);
    double lengthAfter = aLengths.getDouble(index + 1);
    if (lengthBefore == lengthAfter) {
      // Repeated points: the segment start avoids a division by zero.
      aPointSFCT.move3D(p0.getX(), p0.getY(), p0.getZ());
      return true;
    }
    double length = aPathParameter * aLengths.getDouble(aLengths.size() - 1);
    // On [0, 5, 11] at parameter 0.5, length 5.5 lies in segment 1. The fraction is (5.5 - 5) / 6
    // ≈ 0.083, which gives (3, 4.5, 0) between (3,4,0) and (3,10,0).
    double fraction = (length - lengthBefore) / (lengthAfter - lengthBefore);
    ILcdPoint p1 = aPath.get(index + 1);
    aPointSFCT.move3D(p0.getX() + (p1.getX() - p0.getX()) * fraction,
                      p0.getY() + (p1.getY() - p0.getY()) * fraction,
                      p0.getZ() + (p1.getZ() - p0.getZ()) * fraction);
    return true;
  }
}
