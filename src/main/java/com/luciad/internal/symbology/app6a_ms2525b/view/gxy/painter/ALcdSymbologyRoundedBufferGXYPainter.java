package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * <p>Base class for painters that build a buffer of a given width around an axis path.
 * The buffer edges are at a given distance from the axis, with mitered corners at the intersections
 * between the line segments, and the corners can be smoothed using the corner smoothness of the style.</p>
 */
abstract class ALcdSymbologyRoundedBufferGXYPainter extends ALcdMS2525bGXYLineBufferPainter{

  final static double HALF_PI2 = Math.PI / 2.0d;
  final static double QUARTER_PI = Math.PI / 4.0d;

  public ALcdSymbologyRoundedBufferGXYPainter(boolean isPolyline){
    super(isPolyline);
  }


  /**
   * Builds the upper and lower edge paths of a buffer around an axis.
   * @param aAxisPath the general path of the axis
   * @param aWidth the distance from the axis to the edges of the buffer
   * @param aUpperContourPathSFCT the general path to which the upper edge of the buffer is appended
   * @param aLowerContourPathSFCT the general path to which the lower edge of the buffer is appended
   * @param aDecorationPathSFCT the decoration path
   */
  protected void buildRoundedBuffer( ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aUpperContourPathSFCT, ILcdGeneralPath aLowerContourPathSFCT, ILcdGeneralPath aDecorationPathSFCT){



    // Paths with more than one subpath or fewer than two points append nothing to the edges.
    if ((aAxisPath.subPathCount() == 1) && (aAxisPath.subPathLength(0) >=2 )) {

      //define the start point using a half a square
      double x1 = aAxisPath.getX(0, 0);
      double y1 = aAxisPath.getY(0, 0);
      double x2 = aAxisPath.getX(0, 1);
      double y2 = aAxisPath.getY(0, 1);
      // Perpendicular to the first segment, left of its direction. The upper edge lies at +aWidth
      // along it and the lower edge at -aWidth, giving a flat start cap.
      double perpendicular_axis_angle_12 = HALF_PI2 + getGoniometricAngle(x1, y1, x2, y2);

      double upper_x = x1 + aWidth * Math.cos(perpendicular_axis_angle_12);
      double upper_y = y1 + aWidth * Math.sin(perpendicular_axis_angle_12);
      double lower_x = x1 - aWidth * Math.cos(perpendicular_axis_angle_12);
      double lower_y = y1 - aWidth * Math.sin(perpendicular_axis_angle_12);

      aUpperContourPathSFCT.moveTo(upper_x, upper_y);
      aLowerContourPathSFCT.moveTo(lower_x, lower_y);

      // One miter point per interior vertex, from vertex 1 to vertex length-2.
      for (int i = 0; i < aAxisPath.subPathLength( 0 ) - 2; i++) {

        x1 = aAxisPath.getX(0, i);
        y1 = aAxisPath.getY(0, i);
        x2 = aAxisPath.getX(0, i+1);
        y2 = aAxisPath.getY(0, i+1);
        double x3 = aAxisPath.getX(0, i + 2);
        double y3 = aAxisPath.getY(0, i + 2);

        //get the angles
        perpendicular_axis_angle_12 = normalizeAngle(HALF_PI2 + getGoniometricAngle(x1, y1, x2, y2));
        double perpendicular_axis_angle_23 = normalizeAngle(HALF_PI2 + getGoniometricAngle(x2, y2, x3, y3));

        //for handling the crossing of the 180 degree line in both directions...
        if ((perpendicular_axis_angle_12 < 0 ) && (perpendicular_axis_angle_23 > 0) && (Math.abs(perpendicular_axis_angle_12) + perpendicular_axis_angle_23 > Math.PI)){
          perpendicular_axis_angle_23 -= 2.0d * Math.PI;
        } else if ((perpendicular_axis_angle_23 < 0 ) && (perpendicular_axis_angle_12 > 0) && (Math.abs(perpendicular_axis_angle_23) + perpendicular_axis_angle_12 > Math.PI)){
          perpendicular_axis_angle_12 -= 2.0d * Math.PI;
        }


        double bissectrice = normalizeAngle((perpendicular_axis_angle_12 + perpendicular_axis_angle_23)/2.0d);

        // Miter length is the width divided by the cosine of half the turn. A 90° turn with width
        // 10 gives 10/cos 45° ≈ 14.14; a straight continuation gives 10.
        double corner_width = aWidth / Math.cos(normalizeAngle((perpendicular_axis_angle_12 -perpendicular_axis_angle_23)/2.0d));

        //we limit the maximum corner_width, in order to avoid glitches in the case of almost parallel line segments.
        corner_width = Math.min(corner_width, 2e6);

        upper_x = x2 + corner_width * Math.cos(bissectrice);
        upper_y = y2 + corner_width * Math.sin(bissectrice);
        lower_x = x2 - corner_width * Math.cos(bissectrice);
        lower_y = y2 - corner_width * Math.sin(bissectrice);

        aUpperContourPathSFCT.lineTo(upper_x, upper_y);
        aLowerContourPathSFCT.lineTo(lower_x, lower_y);
      }

      //define the end point using a half a square
      x1 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 2);
      y1 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 2);
      x2 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 1);
      y2 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 1);

      perpendicular_axis_angle_12 = HALF_PI2 + getGoniometricAngle(x1, y1, x2, y2);

      upper_x = x2 + aWidth * Math.cos(perpendicular_axis_angle_12);
      upper_y = y2 + aWidth * Math.sin(perpendicular_axis_angle_12);
      lower_x = x2 - aWidth * Math.cos(perpendicular_axis_angle_12);
      lower_y = y2 - aWidth * Math.sin(perpendicular_axis_angle_12);

      aUpperContourPathSFCT.lineTo(upper_x, upper_y);
      aLowerContourPathSFCT.lineTo(lower_x, lower_y);

    }
  }

  /**
   * Returns the goniometric angle (+x is 0 degrees, + y is 90 degrees, measured counterclockwise)
   * , between the line from (x1,y1) to (x2,y2) and the horizontal line.
   * @param x1 world coordinate x1
   * @param y1 world coordinate y1
   * @param x2 world coordinate x2
   * @param y2 world coordinate y2
   * @return the angle between the line from (x1,y1) to (x2,y2) and the horizontal line.
   */
  protected double getGoniometricAngle(double x1, double y1, double x2, double y2) {
    // Forward angle 2D returns an angle measured clock wise from north vector, get goniometric angle by rotating 90 degrees counterclockwise.
    double angle = (HALF_PI2 - TLcdCartesian.forwardAngle2D(x1, y1, x2, y2));
    return normalizeAngle( angle );
  }

  /**
   * Normalizes the angle to the range -PI to PI
   * @param aAngle the angle in radians
   * @return the normalized angle.
   */
  protected double normalizeAngle(double aAngle) {
    // Each call shifts by 2PI until the angle lies in [-PI, PI]; NaN is returned unchanged.
    if (aAngle < -Math.PI) {
      return normalizeAngle(aAngle + 2* Math.PI);
    } else if (aAngle > Math.PI) {
      return normalizeAngle(aAngle - 2* Math.PI);
    } else {
      return aAngle;
    }
  }

  /**
   * Smoothens the contour using the corner smoothness property of the current style of this painter.
   * @param aGeneralPath the original general path.
   * @param aGeneralPathSFCT the general path to which the smoothed path is appended.
   */
  protected void smoothCorners(ILcdGeneralPath aGeneralPath, ILcdGeneralPath aGeneralPathSFCT) {
    // Corner smoothness 0 gives a factor of 1, and the path is copied without curves. With
    // smoothness 0.4, the factor is 0.6, so start is 0.2 and end is 0.8: each segment stays
    // straight from 20% to 80%, and a curve through the vertex joins it to the next.
    double smoothness_factor = 1 - getStyle().getCornerSmoothness();

    /*
    The following constants are the basis formula to interpolate the corner item.
        0                                                          1                            2
    ( )---------------------------------------------------------      *            *------------------------------------------------( )
       3                                                              4            5
        0, 1, 2, 3, 4, 5, corresponds to the index, used for the anchor points and the Bezier control points
     */
    double interpolation_distance_start = (0.5d * (1.0d - smoothness_factor));
    double interpolation_distance_end = (0.5d + 0.5d * smoothness_factor);

    double[] x_world = new double[6];
    double[] y_world = new double[6];


    int subpath_count = aGeneralPath.subPathCount();
    for (int path_index = 0; path_index < subpath_count; path_index++) {
      int subpath_length = aGeneralPath.subPathLength(path_index);

      //only paths with more than two points have corners to smooth
      if (subpath_length > 2 && smoothness_factor != 1.0d) {

        for (int i = 0; i < subpath_length; i++) {

          x_world[0] = aGeneralPath.getX(path_index, i);
          y_world[0] = aGeneralPath.getY(path_index, i);

          // The loop treats vertices 0 to length-3 as corner starts; at length-2 only the last
          // vertex is appended.
          if (i == subpath_length - 2){
            //last point in path, only the last point needs to be added. The rest is already added in 3,2 and 4
            aGeneralPathSFCT.lineTo(aGeneralPath.getX(path_index, i + 1), aGeneralPath.getY(path_index, i + 1));
            break;
          }
          //Point 1 of the contour path, measured on the line 0,1 at a smoothness factor, from point 0
          x_world[3] = aGeneralPath.getX(path_index, i + 1);
          y_world[3] = aGeneralPath.getY(path_index, i + 1);

          x_world[5] = aGeneralPath.getX(path_index, i + 2);
          y_world[5] = aGeneralPath.getY(path_index, i + 2);

          x_world[1] = interpolate(x_world[0], x_world[3], interpolation_distance_start);
          y_world[1] = interpolate(y_world[0], y_world[3], interpolation_distance_start);

          //Point 2 of the contour path, measured on the line 0,1 at a smoothness factor, from point 1
          x_world[2] = interpolate(x_world[0], x_world[3], interpolation_distance_end);
          y_world[2] = interpolate(y_world[0], y_world[3], interpolation_distance_end);

          //Point 4 of the contour path, measured on the line 1,2 at a smoothness factor, from point 1
          //this gives the same line segment when the smoothness factor equals to 1.

          x_world[4] = interpolate(x_world[3], x_world[5], interpolation_distance_start);
          y_world[4] = interpolate(y_world[3], y_world[5], interpolation_distance_start);

          //initialize the smoothed path, if not already initialized.
          if (i == 0) {
            aGeneralPathSFCT.moveTo(x_world[0], y_world[0]);
            aGeneralPathSFCT.lineTo(x_world[1], y_world[1]);
          }

          //add an apex between points 2, 3 and 4
          aGeneralPathSFCT.lineTo(x_world[2], y_world[2]);

          appendQuadraticCurve(x_world[2], y_world[2], x_world[3], y_world[3], x_world[4], y_world[4], aGeneralPathSFCT);

        }
      } else if (subpath_length >= 0){
        aGeneralPathSFCT.moveTo(aGeneralPath.getX(path_index, 0), aGeneralPath.getY(path_index, 0));
        for (int i = 1; i < subpath_length; i++) {
          aGeneralPathSFCT.lineTo(aGeneralPath.getX(path_index, i), aGeneralPath.getY(path_index, i));
        }
      }
    }
  }


  // an object that keeps track of the corner smoothness, width, code and world reference that were used when creating a shape
  static class CachedContour {
    private ILcdXYWorldReference xyWorldReference;
    private double cornerSmoothness;
    private double fWidth;
    private Object[] objects;
    private String code;

    public CachedContour(Object[] aObject, double aCornerSmoothness, double aWidth, String aCode, ILcdGXYContext aGXYContext){
      objects = aObject;
      cornerSmoothness = aCornerSmoothness;
      fWidth = aWidth;
      code = aCode;
      updateWorldReference(aGXYContext);
    }

    public void updateWorldReference(ILcdGXYContext aGXYContext){
      xyWorldReference = aGXYContext.getGXYView().getXYWorldReference();
    }

    /**
     * The cache is valid only when smoothness, width, code and the view's world reference all
     * match. A stored null reference never matches.
     */
    public boolean matches( double aCornerSmoothness, double aWidth, String aCode, ILcdGXYContext aGXYContext){
      return (cornerSmoothness == aCornerSmoothness &&
              fWidth == aWidth &&
              code.equals(aCode) &&
              xyWorldReference != null &&
              xyWorldReference.equals( aGXYContext.getGXYView().getXYWorldReference() ) );
    }

    public Object[] getObjects() {
      return objects;
    }
  }

}
