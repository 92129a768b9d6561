/*
 * Gives a buffer arrow a dashed outline and builds its arrow head from the last points of the
 * upper, lower and axis paths. The head is a closed triangle: its base spans the upper and lower
 * end points, pushed further out by a width, and its tip is the axis end. An open copy of the
 * head's two sides is then shifted sideways by a distance that grows as the head's tip angle gets
 * sharper.
 */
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
    // Dashes are 5 units on and 5 off, starting at phase 0, with round caps and joins; the width
    // follows the style's line width. A new stroke is built on each call.
    BasicStroke dashed = new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{5f, 5f}, 0f);
    return dashed;
  }

  @Override
  protected void addArrowHead(ILcdGeneralPath aUpperPath, ILcdGeneralPath aLowerPath, ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aArrowHeadPathSFCT, ILcdGeneralPath aArrowDecorationPathSFCT) {
    // a, b and e are the last points of the first subpath of the upper, lower and axis paths.
    double a_x = aUpperPath.getX(0, (aUpperPath.subPathLength(0) - 1));
    double a_y = aUpperPath.getY(0, (aUpperPath.subPathLength(0) - 1));
    double b_x = aLowerPath.getX(0, (aLowerPath.subPathLength(0) - 1));
    double b_y = aLowerPath.getY(0, (aLowerPath.subPathLength(0) - 1));

    double width = getArrowWidthFraction() * aWidth;
    // This is the direction from a to b, turned into an angle for cos and sin by taking PI/2 minus
    // the forward angle, then normalised.
    double upper_to_lower_angle = TLinSymbologyPainterUtility.normalizeAngle(Math.PI / 2 - TLcdCartesian.forwardAngle2D(a_x, a_y, b_x, b_y));
    double lower_to_upper_angle = TLinSymbologyPainterUtility.normalizeAngle(upper_to_lower_angle + Math.PI);
    // c lies width beyond a on the side away from b, and d lies width beyond b on the side away
    // from a. If a and b are 2 apart and width is 1, the head's base is 4 long.
    double c_x = a_x - width * Math.cos(upper_to_lower_angle);
    double c_y = a_y - width * Math.sin(upper_to_lower_angle);
    double d_x = b_x - width * Math.cos(lower_to_upper_angle);
    double d_y = b_y - width * Math.sin(lower_to_upper_angle);

    double e_x = aAxisPath.getX(0, (aAxisPath.subPathLength(0) - 1));
    double e_y = aAxisPath.getY(0, (aAxisPath.subPathLength(0) - 1));

    // This is half the angle at the tip e between the directions to d and to c.
    double arrow_angle = (Math.PI / 2 - TLcdCartesian.forwardAngle2D(e_x, e_y, d_x, d_y) - (Math.PI / 2 - TLcdCartesian.forwardAngle2D(e_x, e_y, c_x, c_y))) / 2.0;
    // The shift is width times the cotangent of that half-angle: for a half-angle of 45 degrees it
    // equals width, and it grows as the tip gets sharper.
    double arrow_thickness = width * (1.0 / Math.tan(TLinSymbologyPainterUtility.normalizeAngle(arrow_angle)));

    aArrowHeadPathSFCT.moveTo(c_x, c_y);
    aArrowHeadPathSFCT.lineTo(e_x, e_y);
    aArrowHeadPathSFCT.lineTo(d_x, d_y);
    aArrowHeadPathSFCT.lineTo(c_x, c_y);

    // decoration: the arrow head outline shifted along the axis direction
    double dx = arrow_thickness * Math.cos(upper_to_lower_angle + Math.PI / 2);
    // The shift is perpendicular to the a-to-b direction, so the decoration moves parallel to the
    // arrow head.
    double dy = arrow_thickness * Math.sin(upper_to_lower_angle + Math.PI / 2);
    double f_x = e_x + dx;
    double f_y = e_y + dy;
    double g_x = c_x + dx;
    double g_y = c_y + dy;
    double h_x = d_x + dx;
    double h_y = d_y + dy;

    // The decoration has no closing lineTo, so it stays an open chevron g-f-h instead of a
    // triangle.
    aArrowDecorationPathSFCT.moveTo(g_x, g_y);
    aArrowDecorationPathSFCT.lineTo(f_x, f_y);
    aArrowDecorationPathSFCT.lineTo(h_x, h_y);
  }


}
