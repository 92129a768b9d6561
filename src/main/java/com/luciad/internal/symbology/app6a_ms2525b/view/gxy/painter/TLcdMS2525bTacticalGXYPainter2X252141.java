package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.1.4.1
 * extends TLcdMS2525bTacticalGXYPainter2X252142 with an arrow head.
 */
class TLcdMS2525bTacticalGXYPainter2X252141 extends TLcdMS2525bTacticalGXYPainter2X252142
{
  /**
   * Builds one closed outline from the last points of the upper, lower and axis paths. Only
   * subpath 0 of each is read, and each must hold at least one point.
   */
  @Override
  protected void addArrowHead( ILcdGeneralPath aUpperPath,
                               ILcdGeneralPath aLowerPath,
                               ILcdGeneralPath aAxisPath,
                               double aWidth,
                               ILcdGeneralPath aArrowHeadPathSFCT,
                               ILcdGeneralPath aArrowDecorationPathSFCT )
  {
    // Upper and lower point of the arrow head.
    double upper_x = aUpperPath.getX( 0, aUpperPath.subPathLength( 0 ) - 1 );
    double upper_y = aUpperPath.getY( 0, aUpperPath.subPathLength( 0 ) - 1 );
    double lower_x = aLowerPath.getX( 0, aLowerPath.subPathLength( 0 ) - 1 );
    double lower_y = aLowerPath.getY( 0, aLowerPath.subPathLength( 0 ) - 1 );

    // Width of the arrow.
    double w = getArrowWidthFraction() * aWidth;

    // The arrow head forms an isosceles triangle. Compute its geometry.
    double upper_to_lower_angle = TLinSymbologyPainterUtility.normalizeAngle( Math.PI / 2.0 - TLcdCartesian.forwardAngle2D(
        upper_x,
        upper_y,
        lower_x, lower_y
    ) );

    // The two directions are opposite, so the steps below move the upper and lower points w apart
    // from each other along the upper-lower base.
    double lower_to_upper_angle = TLinSymbologyPainterUtility.normalizeAngle( upper_to_lower_angle + Math.PI );

    // Adjust the upper and lower point. Shift them outwards, away from each other.
    double upper_x_adj = upper_x - w * Math.cos(
        upper_to_lower_angle );
    double upper_y_adj = upper_y - w * Math.sin( upper_to_lower_angle );
    double lower_x_adj = lower_x - w * Math.cos(
        lower_to_upper_angle );
    double lower_y_adj = lower_y - w * Math.sin( lower_to_upper_angle );

    // Get the last point of the axis part.
    double last_x = aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 );
    double last_y = aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 );

    // Angles from the last axis point to both adjusted points.
    double upper_base_last_activangle =
        Math.PI / 2.0 - TLcdCartesian.forwardAngle2D( last_x, last_y, lower_x_adj, lower_y_adj );
    double lower_base_last_activangle =
        Math.PI / 2.0 - TLcdCartesian.forwardAngle2D( last_x, last_y, upper_x_adj, upper_y_adj );
    double arrow_angle = ( upper_base_last_activangle - lower_base_last_activangle ) / 2.0;

    // h is how far the inner notch is set back from the axis tip. It is w divided by the tangent
    // of half the tip angle, so a narrower tip gives a deeper notch.
    double h = w * ( 1 / Math.tan( TLinSymbologyPainterUtility.normalizeAngle( arrow_angle ) ) );

    // Moving along upper_to_lower_angle + π/2 keeps the notch on the line perpendicular to the
    // upper-lower base that passes through the axis tip.
    double last_x_adj = last_x - h * Math.cos(
        upper_to_lower_angle + Math.PI / 2.0 );
    double last_y_adj = last_y - h * Math.sin( upper_to_lower_angle + Math.PI / 2.0 );

    // The vertex order gives the outline: upper end, outer barb, tip, outer barb, lower end,
    // notch, then back to the upper end to close it.
    aArrowHeadPathSFCT.moveTo( upper_x, upper_y );
    aArrowHeadPathSFCT.lineTo( upper_x_adj, upper_y_adj );
    aArrowHeadPathSFCT.lineTo( last_x, last_y );
    aArrowHeadPathSFCT.lineTo( lower_x_adj, lower_y_adj );
    aArrowHeadPathSFCT.lineTo( lower_x, lower_y );
    aArrowHeadPathSFCT.lineTo( last_x_adj, last_y_adj );
    aArrowHeadPathSFCT.lineTo( upper_x, upper_y );
  }
}
