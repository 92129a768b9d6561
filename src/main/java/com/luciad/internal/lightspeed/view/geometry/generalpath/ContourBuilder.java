package com.luciad.internal.lightspeed.view.geometry.generalpath;

/**
 * Walks the sub-paths of a {@link GeneralPath} as contours: each non-empty sub-path is one contour,
 * handed on point by point between {@link #beginContour()} and {@link #endContour(boolean)}.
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
      endContour(aCloseContours || aPath.subPathClosesPolygon(subPath));
    }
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
