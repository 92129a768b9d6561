package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>Path between two points that interpolates longitude and latitude linearly,
 * crossing the date line when that is the shorter way.</p>
 *
 * <p>Interpolated longitudes are normalized into the standard range.</p>
 */
public class TLinCartesianLine implements InitializablePath {

  private MutablePoint2D startPoint = new MutablePoint2D();
  private MutablePoint2D endPoint = new MutablePoint2D();

  @Override
  public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
    startPoint.move2D(aP1);
    endPoint.move2D(aP2);
  }

  @Override
  public void initializePath(ILcdPointList2 aPointList2, int aP1, int aP2) {
    aPointList2.getPointSFCT(aP1, startPoint);
    aPointList2.getPointSFCT(aP2, endPoint);
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // The stored endpoints are returned as given, without normalization.
    if (aS == 0) {
      aPointSFCT.move2D(startPoint);
    } else if (aS == 1) {
      aPointSFCT.move2D(endPoint);
    } else {

      double lon = startPoint.getX(), lon2 = endPoint.getX();
      double lat = startPoint.getY(), lat2 = endPoint.getY();
      // Longitudes more than 180 apart are joined the short way by adding 360 to negative ones.
      // For example, 170 to -170 becomes 170 to 190, with midpoint 180.
      if (Math.abs(lon - lon2) > 180) {
        if (lon < 0) {
          lon += 360;
        }
        if (lon2 < 0) {
          lon2 += 360;
        }
      }

      double newLon = lon + aS * (lon2 - lon);
      double newLat = lat + aS * (lat2 - lat);

      // Normalize returned coordinate to the standard -180 to 180 range
      aPointSFCT.move2D(TLcdLonLatCoord.normalizeLon(newLon), newLat);
    }
  }
}
