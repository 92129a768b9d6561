package com.luciad.internal.lightspeed.view.tessellation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for shapes.
 */
public class ShapeUtils {

  /**
   * Unbounded shared pool. All access synchronizes on the list itself.
   */
  private static final List<ShapeBuilder> pool = new ArrayList<ShapeBuilder>();

  /**
   * Returns the most recently released builder, or a new builder with default capacity.
   */
  public static ShapeBuilder acquire() {
    synchronized (pool) {
      if (pool.isEmpty()) {
        return new ShapeBuilder();
      }
      else {
        ShapeBuilder b = pool.remove(pool.size() - 1);
        return b;
      }

    }
  }

  /**
   * Reset before pooling, so the next acquirer gets an empty builder. Another thread may acquire
   * it right away, so the caller must not use it afterwards.
   */
  public static void release(ShapeBuilder shape) {
    synchronized (pool) {
      shape.reset();
      pool.add(shape);
    }
  }

  /**
   * Returns false and copies nothing for a single-part or sealed path; a path with no parts
   * returns true. Parts 1 to count - 1 are copied first and part 0 last. Part 0 is emitted with
   * lineTo only, so it continues the preceding part. Flags are skipped for part index count - 1.
   */
  public static boolean copyPath(PolygonSource path, ShapeBuilder innerBoundary) {
    int count = path.getPartCount();
    if (count == 1 || path.isSealed()) {
      return false;
    }

    for (int part = 1; part <= count; ++part) {
      int idx = part % count;
      int size = path.getPartSize(idx);
      for (int i = 0; i < size; ++i) {
        double x = path.getX(idx, i);
        double y = path.getY(idx, i);
        double z = path.getZ(idx, i);
        if (i == 0 && idx != 0) {
          innerBoundary.moveTo(x, y, z);
        }
        else {
          innerBoundary.lineTo(x, y, z);
        }
      }

      if (part != count - 1) {
        if (path.isClosed(idx)) {
          innerBoundary.closePart();
        }
        if (path.isFilled(idx)) {
          innerBoundary.fillPart();
        }
        if (path.isBroken(idx)) {
          innerBoundary.breakPart();
        }
      }
    }

    return true;
  }

  /**
   * Copies all parts of the given PolygonSource to the specified PolygonSource
   *
   * @param from The PolygonSource to copy points from
   * @param to The PolygonSource to copy points to
   */
  public static void copyAllParts(PolygonSource from, PolygonSource to) {
    // Each part is copied separately, so the target receives one part per source part, subject to
    // its own duplicate handling.
    int partCount = from.getPartCount();
    for (int i = 0; i < partCount; i++) {
      ShapeUtils.copyPart(from, i, to);
    }
  }

  /**
   * Copies the specified part of the given PolygonSource to the specified PolygonSource
   *
   * @param from The PolygonSource to copy points from
   * @param part The part of the PolygonSource to copy
   * @param to The PolygonSource to copy points to
   */
  public static void copyPart(PolygonSource from, int part, PolygonSource to) {
    int partSize = from.getPartSize(part);
    // copy points
    for (int pt = 0; pt < partSize; ++pt) {
      double x = from.getX(part, pt);
      double y = from.getY(part, pt);
      double z = from.getZ(part, pt);
      // moveTo closes the target's current part if it has points.
      if (pt == 0) {
        to.moveTo(x, y, z);
      }
      else {
        to.lineTo(x, y, z);
      }
    }
    // set flags
    if (from.isClosed(part)) {
      to.closePart();
    }
    if (from.isFilled(part)) {
      to.fillPart();
    }
    if (from.isBroken(part)) {
      to.breakPart();
    }
  }

  /**
   * Calculates the total number of points in the given PolygonSource instance.
   *
   * @param shape The PolygonSource whose points are counted.
   * @return The total amount of points in the given PolygonSource, or 0 if it is <code>null</code>.
   */
  public static int countPoints(PolygonSource shape) {
    // A null shape counts as 0 points.
    if (shape == null) {
      return 0;
    }
    else {
      int pointCount = 0;
      int partCount = shape.getPartCount();
      for (int s = 0; s < partCount; s++) {
        pointCount += shape.getPartSize(s);
      }

      return pointCount;
    }
  }

}
