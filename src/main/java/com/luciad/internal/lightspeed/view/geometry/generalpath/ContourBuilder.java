package com.luciad.internal.lightspeed.view.geometry.generalpath;

/**
 * Walks the sub-paths of a {@link GeneralPath} as contours: each non-empty sub-path is one contour,
 * handed on point by point between {@link #beginContour()} and {@link #endContour(boolean)}; a closed
 * contour is handed on with its closing edge.
 */
public abstract class ContourBuilder {

  /**
   * Hands on all contours of the given path.
   *
   * @param aPath          the path
   * @param aCloseContours whether every contour is closed (as for a polygon), or only those that
   *                       the path closes itself
   */
  public void buildContours(GeneralPath aPath, boolean aCloseContours) {
    int subPathCount = aPath.subPathCount();
    for (int subPath = 0; subPath < subPathCount; subPath++) {
      int length = aPath.subPathLength(subPath);
      if (length == 0) {
        continue;
      }
      beginContour();
      for (int point = 0; point < length; point++) {
        addPoint(aPath.getX(subPath, point), aPath.getY(subPath, point), aPath.getZ(subPath, point));
      }
      boolean closed = aCloseContours || aPath.subPathClosesPolygon(subPath);
      // A closed contour ends with its closing edge: its first point comes back as the last one,
      // unless the path already repeats it.
      if (closed && length > 1 && !repeatsFirstPoint(aPath, subPath, length)) {
        addPoint(aPath.getX(subPath, 0), aPath.getY(subPath, 0), aPath.getZ(subPath, 0));
      }
      endContour(closed);
    }
  }

  private static boolean repeatsFirstPoint(GeneralPath aPath, int aSubPath, int aLength) {
    int last = aLength - 1;
    return aPath.getX(aSubPath, 0) == aPath.getX(aSubPath, last) &&
           aPath.getY(aSubPath, 0) == aPath.getY(aSubPath, last) &&
           aPath.getZ(aSubPath, 0) == aPath.getZ(aSubPath, last);
  }

  /**
   * Starts a new contour.
   */
  protected abstract void beginContour();

  /**
   * Ends the current contour.
   *
   * @param aClosed whether the contour is closed
   */
  protected abstract void endContour(boolean aClosed);

  /**
   * Adds a point to the current contour.
   */
  protected abstract void addPoint(double aX, double aY, double aZ);
}
