package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * 2.X.2.3.2
 */
class TLcdMS2525bTacticalGXYPainter2X232 extends ALcdSymbologyBufferArrowGXYPainter {

  @Override
  protected Stroke getStroke() {
    float w = getStyle().getLineWidth();
    // Dashes and gaps of 5 units each, scaled by nothing else than the style line width.
    BasicStroke dashed = new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{5f, 5f}, 0f);
    return dashed;
  }

  @Override
  protected void buildRoundedBuffer(ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aUpperContourPathSFCT, ILcdGeneralPath aLowerContourPathSFCT, ILcdGeneralPath aDecorationPathSFCT) {
    // Handle only one subpath (no "holes")
    if (aAxisPath.subPathCount() != 1 || aAxisPath.subPathLength(0) < 2) {
      // With more than one subpath or fewer than two points nothing is added, and the contour
      // paths stay empty.
      return;
    }

    double x1 = aAxisPath.getX(0, 0);
    double y1 = aAxisPath.getY(0, 0);
    double x2 = aAxisPath.getX(0, 1);
    double y2 = aAxisPath.getY(0, 1);

    // compute first anchor point of upper path
    double perpendicular_axis_angle_12 = Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2);
    // The start and end points are offset by the plain width, like the interior vertices. With
    // aWidth 10 the ends sit 10 from the axis.
    double width = aWidth;
    double upper_x = x1 + width * Math.cos(perpendicular_axis_angle_12);
    double upper_y = y1 + width * Math.sin(perpendicular_axis_angle_12);
    double lower_x = x1 - width * Math.cos(perpendicular_axis_angle_12);
    double lower_y = y1 - width * Math.sin(perpendicular_axis_angle_12);
    aUpperContourPathSFCT.moveTo(upper_x, upper_y);
    aLowerContourPathSFCT.moveTo(lower_x, lower_y);

    // compute all new anchor points of upper path
    for (int i = 0; i < aAxisPath.subPathLength(0) - 2; i++) {
      x1 = aAxisPath.getX(0, i);
      y1 = aAxisPath.getY(0, i);
      x2 = aAxisPath.getX(0, i + 1);
      y2 = aAxisPath.getY(0, i + 1);
      double x3 = aAxisPath.getX(0, i + 2);
      double y3 = aAxisPath.getY(0, i + 2);

      // compute bisectrix angle for anchor point current vertex
      perpendicular_axis_angle_12 = normalizeAngle(Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2));
      double perpendicular_axis_angle_23 = normalizeAngle(Math.PI / 2 + getGoniometricAngle(x2, y2, x3, y3));
      // When the two normals lie on opposite sides of the ±π wrap and differ by more than π, one
      // of them is shifted by 2π so averaging them gives the true bisector, not its opposite.
      if (perpendicular_axis_angle_12 < 0 && perpendicular_axis_angle_23 > 0 && (Math.abs(perpendicular_axis_angle_12) + perpendicular_axis_angle_23) > Math.PI) {
        // trap CC to CW
        perpendicular_axis_angle_23 -= 2 * Math.PI;
      } else if (perpendicular_axis_angle_23 < 0 && perpendicular_axis_angle_12 > 0 && (Math.abs(perpendicular_axis_angle_23) + perpendicular_axis_angle_12) > Math.PI) {
        // trap CW to CC
        perpendicular_axis_angle_12 -= 2 * Math.PI;
      }

      double bissectrix_angle = normalizeAngle((perpendicular_axis_angle_12 + perpendicular_axis_angle_23) / 2.0);
      double half_circumscribed_angle = normalizeAngle((perpendicular_axis_angle_12 - perpendicular_axis_angle_23) / 2.0);
      // Dividing by the cosine of half the turn angle keeps the contour parallel to both segments
      // at the set distance; a 90 degree turn gives aWidth / cos(45°), about 1.41 × aWidth.
      double bissectrix_width = aWidth / Math.cos(half_circumscribed_angle);
      // Near-parallel segments make the cosine approach zero and the width grow without bound, so
      // it is capped.
      bissectrix_width = Math.min(bissectrix_width, 2E06);//deal with two axis segments which are almost parallel
      upper_x = x2 + bissectrix_width * Math.cos(bissectrix_angle);
      upper_y = y2 + bissectrix_width * Math.sin(bissectrix_angle);
      lower_x = x2 - bissectrix_width * Math.cos(bissectrix_angle);
      lower_y = y2 - bissectrix_width * Math.sin(bissectrix_angle);
      aUpperContourPathSFCT.lineTo(upper_x, upper_y);
      aLowerContourPathSFCT.lineTo(lower_x, lower_y);
    }

    // The last segment is taken from the final two points; the earlier length check ensures both
    // exist.
    x1 = aAxisPath.getX(0, (aAxisPath.subPathLength(0) - 2));
    y1 = aAxisPath.getY(0, (aAxisPath.subPathLength(0) - 2));
    x2 = aAxisPath.getX(0, (aAxisPath.subPathLength(0) - 1));
    y2 = aAxisPath.getY(0, (aAxisPath.subPathLength(0) - 1));

    // compute end anchor point of upper path
    perpendicular_axis_angle_12 = Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2);
    upper_x = x2 + width * Math.cos(perpendicular_axis_angle_12);
    upper_y = y2 + width * Math.sin(perpendicular_axis_angle_12);
    lower_x = x2 - width * Math.cos(perpendicular_axis_angle_12);
    lower_y = y2 - width * Math.sin(perpendicular_axis_angle_12);
    aUpperContourPathSFCT.lineTo(upper_x, upper_y);
    aLowerContourPathSFCT.lineTo(lower_x, lower_y);
  }

  @Override
  protected void addArrowHead(ILcdGeneralPath aUpperPath, ILcdGeneralPath aLowerPath, ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aArrowHeadPathSFCT, ILcdGeneralPath aArrowDecorationPathSFCT) {
    double a_x = aUpperPath.getX(0, (aUpperPath.subPathLength(0) - 1));
    double a_y = aUpperPath.getY(0, (aUpperPath.subPathLength(0) - 1));
    double b_x = aLowerPath.getX(0, (aLowerPath.subPathLength(0) - 1));
    double b_y = aLowerPath.getY(0, (aLowerPath.subPathLength(0) - 1));

    double width = getArrowWidthFraction() * aWidth;
    // Angle pointing from the upper contour end towards the lower one, turned from bearing to
    // mathematical angle form.
    double upper_to_lower_angle = TLinSymbologyPainterUtility.normalizeAngle(Math.PI / 2 - TLcdCartesian.forwardAngle2D(a_x, a_y, b_x, b_y));
    double lower_to_upper_angle = TLinSymbologyPainterUtility.normalizeAngle(upper_to_lower_angle + Math.PI);
    // c and d extend the end line outward beyond the contours by the arrow width, forming the
    // arrow head base.
    double c_x = a_x - width * Math.cos(upper_to_lower_angle);
    double c_y = a_y - width * Math.sin(upper_to_lower_angle);
    double d_x = b_x - width * Math.cos(lower_to_upper_angle);
    double d_y = b_y - width * Math.sin(lower_to_upper_angle);

    double e_x = aAxisPath.getX(0, (aAxisPath.subPathLength(0) - 1));
    double e_y = aAxisPath.getY(0, (aAxisPath.subPathLength(0) - 1));

    double arrow_angle = (Math.PI / 2 - TLcdCartesian.forwardAngle2D(e_x, e_y, d_x, d_y) - (Math.PI / 2 - TLcdCartesian.forwardAngle2D(e_x, e_y, c_x, c_y))) / 2.0;
    // Thickness is the width divided by the tangent of half the arrow head angle, so a wider head
    // gives a shorter shift.
    double arrow_thickness = width * (1.0 / Math.tan(TLinSymbologyPainterUtility.normalizeAngle(arrow_angle)));

    aArrowHeadPathSFCT.moveTo(c_x, c_y);
    aArrowHeadPathSFCT.lineTo(e_x, e_y);
    aArrowHeadPathSFCT.lineTo(d_x, d_y);
    aArrowHeadPathSFCT.lineTo(c_x, c_y);

    // decoration: the arrow head outline shifted along the axis direction
    double dx = arrow_thickness * Math.cos(upper_to_lower_angle + Math.PI / 2);
    double dy = arrow_thickness * Math.sin(upper_to_lower_angle + Math.PI / 2);
    double f_x = e_x + dx;
    double f_y = e_y + dy;
    double g_x = c_x + dx;
    double g_y = c_y + dy;
    double h_x = d_x + dx;
    double h_y = d_y + dy;

    aArrowDecorationPathSFCT.moveTo(g_x, g_y);
    aArrowDecorationPathSFCT.lineTo(f_x, f_y);
    aArrowDecorationPathSFCT.lineTo(h_x, h_y);
  }


}
