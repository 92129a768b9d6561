package com.luciad.internal.view.gxy;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;

/**
 * Copies sub paths of {@link ILcdGeneralPath}s, keeping how each sub path ends (line break,
 * polygon break, closed polygon), and gives the polygons of a path one orientation.
 */
public class GeneralPathUtil {

  private GeneralPathUtil() {
  }

  /**
   * Appends all sub paths of a path to another path.
   *
   * @param aPath        the path to copy
   * @param aResultSFCT  the path to append to
   */
  public static void appendPath(ILcdGeneralPath aPath, ILcdGeneralPath aResultSFCT) {
    for (int i = 0; i < aPath.subPathCount(); i++) {
      appendSubPath(aPath, i, aResultSFCT);
    }
  }

  /**
   * Appends one sub path of a path to another path, ending it the way it ends in the source.
   *
   * @param aPath          the path to copy from
   * @param aSubPathIndex  the index of the sub path
   * @param aResultSFCT    the path to append to
   */
  public static void appendSubPath(ILcdGeneralPath aPath, int aSubPathIndex, ILcdGeneralPath aResultSFCT) {
    appendSubPath(aPath, aSubPathIndex, false, aResultSFCT);
  }

  /**
   * Returns a path holding the same sub paths as the given one, with every polygon sub path
   * (closed or broken as a polygon) running in the same direction, so that filling a polygon
   * whose parts were split over several sub paths gives no holes. Line sub paths are copied as
   * they are.
   *
   * @param aPath     the path in view coordinates
   * @param aContext  the context the path is painted in
   * @return a path with uniformly oriented polygons
   */
  public static ILcdGeneralPath normalizeOrientation(ILcdGeneralPath aPath, ILcdGXYContext aContext) {
    TLcdGeneralPath result = new TLcdGeneralPath();
    for (int i = 0; i < aPath.subPathCount(); i++) {
      boolean polygon = aPath.subPathClosesPolygon(i) || aPath.subPathBreaksPolygon(i);
      appendSubPath(aPath, i, polygon && signedArea(aPath, i) < 0, result);
    }
    return result;
  }

  private static void appendSubPath(ILcdGeneralPath aPath, int aSubPathIndex, boolean aReversed, ILcdGeneralPath aResultSFCT) {
    int length = aPath.subPathLength(aSubPathIndex);
    if (length == 0) {
      return;
    }
    for (int j = 0; j < length; j++) {
      int index = aReversed ? length - 1 - j : j;
      double x = aPath.getX(aSubPathIndex, index);
      double y = aPath.getY(aSubPathIndex, index);
      if (j == 0) {
        aResultSFCT.moveTo(x, y);
      } else {
        aResultSFCT.lineTo(x, y);
      }
    }
    boolean closes = aPath.subPathClosesPolygon(aSubPathIndex);
    boolean breaksPolygon = aPath.subPathBreaksPolygon(aSubPathIndex);
    if (closes) {
      aResultSFCT.closePolygon();
    }
    if (breaksPolygon) {
      aResultSFCT.breakPolygon();
    }
    if (!closes && !breaksPolygon && aPath.subPathBreaksLine(aSubPathIndex)) {
      aResultSFCT.breakLine();
    }
  }

  /**
   * The signed area of a sub path taken as a ring (shoelace formula); its sign gives the
   * direction in which the ring runs.
   */
  private static double signedArea(ILcdGeneralPath aPath, int aSubPathIndex) {
    int length = aPath.subPathLength(aSubPathIndex);
    double area = 0;
    for (int j = 0; j < length; j++) {
      int next = (j + 1) % length;
      area += aPath.getX(aSubPathIndex, j) * aPath.getY(aSubPathIndex, next) -
              aPath.getX(aSubPathIndex, next) * aPath.getY(aSubPathIndex, j);
    }
    return area / 2;
  }
}
