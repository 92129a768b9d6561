/*
 * Adds a decoration to the inherited contour painter: drawDecoration places a crossbar-and-chevron
 * icon where the rounded buffer meets the axis midpoint, and hasDecoration enables the extra marks
 * in the curved arrow outline.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * Painter for an amplitude line with a decoration.
 */
class TLcdMS2525bTacticalGXYPainter2X25213 extends TLcdMS2525bTacticalGXYPainter2X25211 {

  /**
   * Creates a <code>TLcdMS2525bTacticalGXYPainter2X25213</code>.
   */
  public TLcdMS2525bTacticalGXYPainter2X25213() {
  }

  /**
   * Called by the inherited buffer builder at the segment holding the axis midpoint; sizes scale
   * with aWidth, so for width 10, B and E lie 7 from the point, the crossbar spans 6 and each
   * chevron arm is 4.
   */
  @Override
  protected void drawDecoration( double aX, double aY, double aAxisAngle, double aWidth, ILcdGeneralPath aPathSFCT ) {
    // Adding PI reverses the axis direction, swapping the sides of the point on which B and E
    // fall.
    double angle = Math.PI + aAxisAngle;
    double perpendicular_axis_angle = angle + Math.PI / 2;
    double decoration_height = 0.7 * aWidth;
    double decoration_width = 0.3 * aWidth;
    double decoration_arrow_width = 0.4 * aWidth;

    // Icon base points B and E
    double x_b = aX - decoration_height * Math.cos(perpendicular_axis_angle);
    double y_b = aY - decoration_height * Math.sin(perpendicular_axis_angle);
    double x_e = aX + decoration_height * Math.cos(perpendicular_axis_angle);
    double y_e = aY + decoration_height * Math.sin(perpendicular_axis_angle);

    // Icon points A, C, D, F
    double x_a = x_b - decoration_width * Math.cos(angle);
    double y_a = y_b - decoration_width * Math.sin(angle);
    double x_c = x_b + decoration_width * Math.cos(angle);
    double y_c = y_b + decoration_width * Math.sin(angle);
    // These offsets keep the two chevron arms at right angles to each other for any angle, meeting
    // at E.
    double dx_arrow_left = decoration_arrow_width * Math.sin(Math.PI / 4 - angle);
    double dy_arrow_left = decoration_arrow_width * Math.cos(Math.PI / 4 - angle);
    double dx_arrow_right = decoration_arrow_width * Math.sin(Math.PI / 4 + angle);
    double dy_arrow_right = decoration_arrow_width * Math.cos(Math.PI / 4 + angle);
    double x_d = x_e - dx_arrow_left;
    double y_d = y_e - dy_arrow_left;
    double x_f = x_e + dx_arrow_right;
    double y_f = y_e - dy_arrow_right;

    aPathSFCT.moveTo( x_a, y_a );
    aPathSFCT.lineTo( x_c, y_c );

    aPathSFCT.moveTo( x_b, y_b );
    aPathSFCT.lineTo( x_e, y_e );

    aPathSFCT.moveTo( x_d, y_d );
    aPathSFCT.lineTo( x_e, y_e );
    aPathSFCT.lineTo( x_f, y_f );
  }

  /**
   * Returning true makes buildArrowOutline add the two axis ticks and the attack icon.
   */
  @Override
  protected boolean hasDecoration() {
    return true;
  }
}
