package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.geom.Point2D;

class TLcdAPP6ATTA106TacticalGXYPainterInfiltration extends ALcdSymbologyBufferArrowGXYPainter {

  /**
   * A step of 0.005 gives 200 sample points for every sinusoid segment.
   */
  private static final double SINUSOID_STEP = 0.005d;
  private double startSinusoideFraction = 0.2d;
  private double stopSinusoideFraction = 0.8d;

  /**
   * Creates and initializes a new painter.
   */
  public TLcdAPP6ATTA106TacticalGXYPainterInfiltration() {
    // Set default filled state for fills
    setArrowHeadFilled(true);

    // Set default width for arrow head
    setArrowWidthFraction(0.25d);
  }

  /**
   * Initializes the upper contour path based on the given axis path and width:
   * a straight start, a sinusoid and a straight end.
   *
   * @param aAxisAWTPath             The path at offset zero.
   * @param aWidth                   The width of the buffer, based on the aAxisAWTPath.
   * @param aUpperPolygonAWTPathSFCT The resulting upper contour path.
   * @param aLowerPolygonAWTPathSFCT The lower contour path: not used.
   * @param aDecorationAWTPathSFCT   The decoration path: not used.
   */
  @Override
  protected void buildRoundedBuffer(ILcdGeneralPath aAxisAWTPath, double aWidth, ILcdGeneralPath aUpperPolygonAWTPathSFCT, ILcdGeneralPath aLowerPolygonAWTPathSFCT, ILcdGeneralPath aDecorationAWTPathSFCT) {
    // The same start point is given to moveTo again inside the loop when i is 0, so the path
    // starts on the first axis point either way.
    aUpperPolygonAWTPathSFCT.moveTo(aAxisAWTPath.getX(0, 0), aAxisAWTPath.getY(0, 0));

    // Create the upper contour of the painter, segment by segment.
    for (int i = 0; i < aAxisAWTPath.subPathLength(0) - 1; i++) {
      double x1 = aAxisAWTPath.getX(0, i);        // From point
      double y1 = aAxisAWTPath.getY(0, i);        // from point
      double x2 = aAxisAWTPath.getX(0, i + 1);  // To point
      double y2 = aAxisAWTPath.getY(0, i + 1);  // To point
      double translated_x1 = x1;
      double translated_y1 = y1;
      double translated_x2 = x2;
      double translated_y2 = y2;
      if (i == 0) {
        aUpperPolygonAWTPathSFCT.moveTo(x1, y1);
        // Only the first segment gets a straight lead-in; example: with a 0.2 start fraction on
        // (0,0)-(100,0) the straight part runs to (20,0).
        translated_x1 = x1 + (x2 - x1) * startSinusoideFraction;
        translated_y1 = y1 + (y2 - y1) * startSinusoideFraction;
        aUpperPolygonAWTPathSFCT.lineTo(translated_x1, translated_y1);
      }
      // Only the last segment stops early and ends with a straight piece; for a one-segment axis
      // both the lead-in and this apply.
      if (aAxisAWTPath.subPathLength(0) - 2 == i) {
        translated_x2 = x1 + (x2 - x1) * stopSinusoideFraction;
        translated_y2 = y1 + (y2 - y1) * stopSinusoideFraction;
      }
      appendSinusoid(translated_x1, translated_y1, translated_x2, translated_y2, aWidth, aUpperPolygonAWTPathSFCT);
      if (aAxisAWTPath.subPathLength(0) - 2 == i) {
        aUpperPolygonAWTPathSFCT.lineTo(x2, y2);
      }
    }
  }

  /**
   * Generates the points of a sinusoid between the given points
   */
  private void appendSinusoid(double aX1, double aY1, double aX2, double aY2, double aWidth, ILcdGeneralPath aContourPathSFCT) {
    double segment_length = Point2D.distance(aX1, aY1, aX2, aY2);
    // Compute the angle perpendicular to the segment
    double perpendicular_axis_angle_12 = normalizeAngle(Math.PI / 2.0d + getGoniometricAngle(aX1, aY1, aX2, aY2));
    // The wave count is rounded so every segment ends at zero amplitude and the next segment joins
    // without a step. Example: a length of 100 and a width of 10 give 5 full waves.
    double sinus_acceleration = Math.round(segment_length / (2 * aWidth));
    double perpendicular_axis_angle_cos = Math.cos(perpendicular_axis_angle_12);
    double perpendicular_axis_angle_sin = Math.sin(perpendicular_axis_angle_12);
    for (double t = SINUSOID_STEP; t <= 1.0d; t += SINUSOID_STEP) {
      // This makes the last sample land exactly on t = 1, despite rounding in the repeated
      // additions.
      if (t + SINUSOID_STEP >= 1.0d) {
        t = 1.0d;
      }
      double x = aX1 + (aX2 - aX1) * t;
      double y = aY1 + (aY2 - aY1) * t;

      // Correct x and y to include the sinusoid
      double amplitude = aWidth * Math.sin(sinus_acceleration * t * 2.0d * Math.PI);
      // Translate the sinus perpendicular to the spine.
      double projected_x = x + amplitude * perpendicular_axis_angle_cos;
      double projected_y = y + amplitude * perpendicular_axis_angle_sin;
      aContourPathSFCT.lineTo(projected_x, projected_y);
    }
  }


  /**
   * Initializes the arrow head of the arrow part of the painter,
   * based on the last segment of the upper contour path.
   *
   * @param aUpperAWTPath            The upper contour path.
   * @param aLowerAWTPath            The lower contour path: not used.
   * @param aAxisAWTPath             The path at offset zero.
   * @param aWidth                   The width of the buffer, based on the aAxisAWTPath.
   * @param aArrowHeadPathSFCT       The full end arrow head.
   * @param aArrowDecorationPathSFCT A decoration of the arrow head: not used.
   */
  @Override
  protected void addArrowHead(ILcdGeneralPath aUpperAWTPath, ILcdGeneralPath aLowerAWTPath,
                          ILcdGeneralPath aAxisAWTPath, double aWidth, ILcdGeneralPath aArrowHeadPathSFCT,
                          ILcdGeneralPath aArrowDecorationPathSFCT) {

    // With two subpaths on the axis, the second upper subpath is used for the arrow head.
    int path_index = aAxisAWTPath.subPathCount() == 2 ? 1 : 0;

    // Determine the coordinates of the first point of the last line segment
    double middle_x1 = aUpperAWTPath.getX(path_index, aUpperAWTPath.subPathLength(path_index) - 2);
    double middle_y1 = aUpperAWTPath.getY(path_index, aUpperAWTPath.subPathLength(path_index) - 2);
    // Determine the coordinates of the second point of the last line segment
    double middle_x2 = aUpperAWTPath.getX(path_index, aUpperAWTPath.subPathLength(path_index) - 1);
    double middle_y2 = aUpperAWTPath.getY(path_index, aUpperAWTPath.subPathLength(path_index) - 1);


    // Angle perpendicular to the last segment
    double angle = normalizeAngle(Math.PI / 2.0d + getGoniometricAngle(middle_x1, middle_y1, middle_x2, middle_y2));

    // The half-width of the head is the arrow head width times aWidth; with the default 0.25 and a
    // width of 20 that is 5 on either side.
    double delta_x = getArrowWidthFraction() * aWidth * Math.cos(angle);
    double delta_y = getArrowWidthFraction() * aWidth * Math.sin(angle);

    double arrow_start_point_x = middle_x2 + delta_x;
    double arrow_start_point_y = middle_y2 + delta_y;
    double arrow_end_point_x = middle_x2 - delta_x;
    double arrow_end_point_y = middle_y2 - delta_y;

    // Move to point
    aArrowHeadPathSFCT.moveTo(middle_x2, middle_y2);
    aArrowHeadPathSFCT.lineTo(arrow_start_point_x, arrow_start_point_y);
    // The tip is the last axis point, so the head runs from the end of the contour to the end of
    // the axis.
    aArrowHeadPathSFCT.lineTo(aAxisAWTPath.getX(0, aAxisAWTPath.subPathLength(0) - 1), aAxisAWTPath.getY(0, aAxisAWTPath.subPathLength(0) - 1));
    aArrowHeadPathSFCT.lineTo(arrow_end_point_x, arrow_end_point_y);
    aArrowHeadPathSFCT.lineTo(middle_x2, middle_y2);
  }

  public double getStartSinusoideFraction() {
    return startSinusoideFraction;
  }

  /**
   * Sets the start fraction (default is 0.2) where the painter starts to draw sinusoids
   *
   * @param aStartSinusoideFraction the start fraction of the axis to draw sinusoids from.
   */
  public void setStartSinusoideFraction(double aStartSinusoideFraction) {
    this.startSinusoideFraction = aStartSinusoideFraction;
  }

  public double getStopSinusoideFraction() {
    return stopSinusoideFraction;
  }

  /**
   * Sets the stop fraction (default is 0.8) where the painter stops drawing sinusoids
   *
   * @param aStopSinusoideFraction the stop fraction of the axis after which no sinusoids are drawn.
   */
  public void setStopSinusoideFraction(double aStopSinusoideFraction) {
    this.stopSinusoideFraction = aStopSinusoideFraction;
  }
}
