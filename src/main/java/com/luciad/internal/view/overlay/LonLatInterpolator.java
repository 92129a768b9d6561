package com.luciad.internal.view.overlay;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * LonLatInterpolator linearly interpolates between two points in longitude and latitude. When the longitudes
 * lie more than 180 degrees apart, the interpolation crosses the date line and the resulting longitude is normalized.
 */
public class LonLatInterpolator implements LineGeometry {
  private PointAdapter start = new PointAdapter();
  private PointAdapter end = new PointAdapter();

  @Override
  public void setPoints(ILcdPoint aStart, ILcdPoint aEnd) {
    start.move2D(aStart);
    end.move2D(aEnd);
  }

  @Override
  public void setPointsFrom(ILcdPointList aShape, int aStartIndex, int aEndIndex) {
    aShape.getPointSFCT(aStartIndex, start);
    aShape.getPointSFCT(aEndIndex, end);
  }

  @Override
  public void handleShape(double aFraction, ILcd2DEditablePoint aTarget) {
    if (aFraction == 0) {
      aTarget.move2D(start);
    } else if (aFraction == 1) {
      aTarget.move2D(end);
    } else {
      double startLon = start.getX();
      double endLon = end.getX();
      double startLat = start.getY();
      double endLat = end.getY();

      // A gap over 180 degrees means the short way crosses the date line; moving negative
      // longitudes into [180, 360) makes the linear step go across it. Example: 170 to -170
      // becomes 170 to 190, and fraction 0.5 gives 180.
      if (Math.abs(startLon - endLon) > 180.0) {
        if (startLon < 0.0) {
          startLon += 360.0;
        }
        if (endLon < 0.0) {
          endLon += 360.0;
        }
      }
      // Latitude is interpolated linearly while longitude is normalized back, since the shifted
      // value can exceed 180.
      aTarget.move2D(TLcdLonLatCoord.normalizeLon(startLon + aFraction * (endLon - startLon)), startLat + aFraction * (endLat - startLat));
    }
  }
}
