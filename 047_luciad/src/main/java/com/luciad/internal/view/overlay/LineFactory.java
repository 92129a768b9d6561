/*
 * Static helpers that build a LineGeometry for a LineType and read or set a geodetic flag on known
 * pen types. The two isFinished overloads apply the same test to two kinds of history-like
 * objects, looking only at their last entry.
 */
package com.luciad.internal.view.overlay;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.LineType;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.map.GeodeticPainter;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.PlanarPen;

public class LineFactory {

  private LineFactory() {
  }

  public static boolean isFinished(LabelGeometry labelGeometry) {

    // True when there are no states, or when the last state is active, is visible or has value 0;
    // only index count minus one is examined.
    return labelGeometry.getStateCount() == 0 ||
           labelGeometry.isStateActive(labelGeometry.getStateCount() - 1) ||
           labelGeometry.isStateVisible(labelGeometry.getStateCount() - 1) ||
           labelGeometry.getStateAt(labelGeometry.getStateCount() - 1) == 0;
  }

  public static boolean isFinished(GXYNavigationState navigationState) {

    return navigationState.getHistorySize() == 0 ||
           navigationState.isLocked(navigationState.getHistorySize() - 1) ||
           navigationState.isVisibleAt(navigationState.getHistorySize() - 1) ||
           navigationState.getLevel(navigationState.getHistorySize() - 1) == 0;
  }

  /**
   * The returned line already has both points set; for GEODESIC, its length and azimuth are
   * computed here.
   */
  public static LineGeometry createLine(ILcdPoint mutablePoint2D, ILcdPoint mutablePoint2D2, Ellipsoid ellipsoid, LineType lineType) {
    LineGeometry lineGeometry = createLine(ellipsoid, lineType);
    lineGeometry.setPoints(mutablePoint2D, mutablePoint2D2);
    return lineGeometry;
  }

  public static LineGeometry createLine(Ellipsoid ellipsoid, LineType lineType) {
    // LON_LAT ignores the ellipsoid, and any other type, including null, falls through to the
    // exception.
    if (lineType == LineType.LON_LAT) {
      return new LonLatInterpolator();
    }

    if (lineType == LineType.GEODESIC) {
      return new GeodesicLine(ellipsoid);
    }

    if (lineType == LineType.POLAR) {
      return new PolarGeodesicInterpolator(ellipsoid);
    }

    if (lineType == LineType.GEODESIC_INTERPOLATED) {
      return new GeodesicLineInterpolator(ellipsoid);
    }

    throw new IllegalArgumentException("Unsupported line type: " + lineType);
  }


  /**
   * Pens of other types report false, and setLocked ignores them.
   */
  public static boolean isLocked(GXYPen gxyPen) {
    // Checks run in order, so a pen that matches more than one type uses the first branch.
    if (gxyPen instanceof GeodeticPen) {
      return ((GeodeticPen) gxyPen).isGeodetic();
    }
    else if (gxyPen instanceof GeodeticPainter) {
      return ((GeodeticPainter) gxyPen).isGeodetic();
    }
    else if (gxyPen instanceof PlanarPen) {
      return ((PlanarPen) gxyPen).isGeodetic();
    }
    else {
      return false;
    }
  }

  public static void setLocked(GXYPen gxyPen, boolean bl) {
    if (gxyPen instanceof GeodeticPen) {
      ((GeodeticPen) gxyPen).setGeodetic(bl);
    }
    else if (gxyPen instanceof GeodeticPainter) {
      ((GeodeticPainter) gxyPen).setGeodetic(bl);
    }
    else if (gxyPen instanceof PlanarPen) {
      ((PlanarPen) gxyPen).setGeodetic(bl);
    }
  }

}
