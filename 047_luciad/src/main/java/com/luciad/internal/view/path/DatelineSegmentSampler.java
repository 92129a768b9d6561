/*
 * Samples a straight segment in longitude and latitude for the Cartesian line type of
 * GeodeticStroker, taking the short way across the date line. setEndpoints must run first: it
 * copies the two ends and shifts one by 360 degrees when they lie more than 180 apart.
 * computePoint interpolates linearly between those copies and wraps the result back. getDepth
 * turns the angular separation of the ends into the minimum subdivision depth that
 * ShapeStroker.strokeSamples starts from.
 */
package com.luciad.internal.view.path;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

final class DatelineSegmentSampler implements PointSampler {

  private Point3D startPoint;
  private Point3D endPoint;
  final GeodeticStroker owner;

  DatelineSegmentSampler(GeodeticStroker aOwner) {
    super();
    owner = aOwner;
    startPoint = new Point3D();
    endPoint = new Point3D();
  }

  @Override
  public void computePoint(double aT, ILcd3DEditablePoint aPoint2D) {
    if (aT == 0) {
      aPoint2D.move2D(startPoint);
    } else if (aT == 1) {
      aPoint2D.move2D(endPoint);
    } else {
      aPoint2D.move3D(
          startPoint.getX() + (endPoint.getX() - startPoint.getX()) * aT,
          startPoint.getY() + (endPoint.getY() - startPoint.getY()) * aT,
          startPoint.getZ() + (endPoint.getZ() - startPoint.getZ()) * aT
      );
    }
    // Move the point to the right map range
    while (aPoint2D.getX() > 180) {
      // Samples are wrapped back to at most 180. Between 170 and a shifted 190, t 0.75
      // gives 185, which is reported as -175.
      aPoint2D.translate2D(-360, 0);
    }
  }

  @Override
  public int getDepth() {
    double angularSeparation = GeodesyUtil.angularDistance(startPoint, endPoint);
    // A separation below 0.45 gives -1, so depth 0 already meets the minimum; a separation of 60
    // gives 1, so the span is bisected at least once before its bend is tested.
    if (angularSeparation < 0.45) {
      return -1;
    } else if (angularSeparation < 45) {
      return 0;
    } else if (angularSeparation < 90) {
      return 1;
    } else {
      return 2;
    }
  }

  public void setEndpoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    // Shift one end point by 360 degrees when the segment crosses the date line.
    if (Math.abs(aStartPoint.getX() - aEndPoint.getX()) > 180) {
      // With start 170 and end -170, the difference 340 exceeds 180 and the end becomes 190; with
      // the two swapped, the start becomes 190 instead.
      if (aStartPoint.getX() > aEndPoint.getX()) {
        startPoint.move2D(aStartPoint);
        endPoint.move2D(aEndPoint.getX() + 360, aEndPoint.getY());
      } else {
        startPoint.move2D(aStartPoint.getX() + 360, aStartPoint.getY());
        endPoint.move2D(aEndPoint);
      }
    } else {
      startPoint.move2D(aStartPoint);
      endPoint.move2D(aEndPoint);
    }
  }

}
