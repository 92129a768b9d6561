package com.luciad.format.s57;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;

class ArcPointListBuilder {

  /**
   * Step in radians between intermediate points, about 5.7 degrees.
   */
  private static final double angleStep = 0.1;

  /**
   * Creates a set of points, following the arc as defined in the arguments.
   * If an ellipsoid is passed the arc is built using geodesic computations on that ellipsoid.
   * If no ellipsoid is passed the arc is built in a cartesian coordinate system
   *
   * @param aStartX   the x coordinate of the start point of the arc
   * @param aStartY   the y coordinate of the start point of the arc
   * @param aEndX     the x coordinate of the end point of the arc
   * @param aEndY     the y coordinate of the end point of the arc
   * @param aCenterX  the x coordinate of the center point of the arc
   * @param aCenterY  the y coordinate of the center point of the arc
   * @param aEllipsoid the ellipsoid of the coordinate system of the arc
   */
  public static ILcd2DEditablePointList createArcPointList(float aStartX, float aStartY,
                                                           float aEndX, float aEndY,
                                                           float aCenterX, float aCenterY,
                                                           ILcdEllipsoid aEllipsoid) {
    TLcd2DEditablePointList point_list = new TLcd2DEditablePointList();

    int counter = 0;
    point_list.insert2DPoint(counter++, new SoundingPoint3D(aStartX, aStartY));

    float delta_x = aStartX - aCenterX;
    float delta_y = aStartY - aCenterY;

    // The radius is taken from the start point only; the end point is appended exactly as given.
    float radius;
    float start_angle;
    float end_angle;

    if (aEllipsoid == null) {
      radius = (float) Math.sqrt(delta_x*delta_x + delta_y*delta_y);
      // asin only covers -90..90 degrees, so points left of the center are mirrored to get the
      // full angle range.
      start_angle = (float) Math.asin( (aStartY - aCenterY) / radius);
      if (aStartX < aCenterX) {
        start_angle = (float) Math.PI - start_angle;
      }
      end_angle = (float) Math.asin(Math.max(-1, Math.min(1, (aEndY - aCenterY) / radius)));
      if (aEndX < aCenterX) {
        end_angle = (float) Math.PI - end_angle;
      }
    }
    else {
      radius = (float) aEllipsoid.geodesicDistance(aCenterX, aCenterY, aStartX, aStartY);
      start_angle = -(float) aEllipsoid.forwardAzimuth2D(aCenterX, aCenterY, aStartX, aStartY);
      end_angle = -(float) aEllipsoid.forwardAzimuth2D(aCenterX, aCenterY, aEndX, aEndY);
    }

    // The arc is walked with decreasing angle, so the end is moved below the start: start 0 and
    // end pi/2 becomes -3pi/2, a 270 degree sweep. Equal angles leave only the start and end
    // points.
    if (end_angle > start_angle) {
      end_angle -= (float) (2 * Math.PI);
    }
    TLcdXYPoint center_point = new TLcdXYPoint(aCenterX, aCenterY);

    for (double angle = start_angle - angleStep; angle > end_angle ; angle -= angleStep) {
      SoundingPoint3D node = new SoundingPoint3D(0, 0);

      if (aEllipsoid == null) {
        float x = aCenterX + (float) Math.cos(angle) * radius;
        float y = aCenterY + (float) Math.sin(angle) * radius;
        node.move2D(x, y);
      }
      else {
        // The angle is negated back to an azimuth in radians and converted to degrees here.
        aEllipsoid.geodesicPointSFCT(center_point, radius, (-angle / Math.PI) *180, node);
      }
      point_list.insert2DPoint(counter++, node);
    }
    point_list.insert2DPoint(counter++, new SoundingPoint3D(aEndX, aEndY));

    return point_list;
  }
}
