/*
 * Line-end decoration that adds an arrow tip to the buffer contour and draws a second, open arrow
 * head ahead of it with its own stroke. getLength reserves the scaled length on the axis, and
 * paint divides it back to size the first tip before placing the second head at the full length.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * Arrow tip for a secondary arrow
 */
class SecondaryArrowTip implements LineEndDecoration {

  /**
   * getLength multiplies by this value and paint divides by it, so the first tip uses 1/1.3 of the
   * reserved length and the second head fills the rest.
   */
  private static final double LENGTH_SCALE = 1.3;

  private final double widthFactor;
  private final double lengthFactor;
  private final SymbologyCanvas canvas;
  private final Object secondArrowStroke;

  private SecondaryArrowTip(double aLengthFactor, double aWidthFactor, SymbologyCanvas aCanvas,
                            Object aSecondArrowStroke) {
    this.lengthFactor = aLengthFactor;
    this.widthFactor = aWidthFactor;
    this.canvas = aCanvas;
    this.secondArrowStroke = aSecondArrowStroke;
  }

  @Override
  public double getLength(double aWidth) {
    return aWidth * lengthFactor * LENGTH_SCALE;
  }

  @Override
  public void paint(ILcdPoint aP1, ILcdPoint aP2, double aAzimuth, double aWidth, double aLength,
                    SymbologyGeometry aGeometryUtil, ILcdEditableCompositeCurve aCurve) {
    double azimuth12 = aGeometryUtil.azimuth( aP1, aP2 );
    double azimuth21 = azimuth12 + 180;

    // compute the first arrow tip, shortened by the length scale
    double tip1Length = aLength / LENGTH_SCALE;
    // With lengthFactor 0.7, widthFactor 2 and width 10, the reserved length is 9.1, the first tip
    // is 7 long and the height is 14, so each base corner sits (14 - 10) / 2 = 2 beyond its side
    // point.
    double height = tip1Length * widthFactor;
    ILcdPoint p1a = aGeometryUtil.pointAt( aP1, ( height - aWidth ) / 2,  azimuth21 );
    ILcdPoint p2a = aGeometryUtil.pointAt( aP2, ( height - aWidth ) / 2, azimuth12 );
    ILcdPoint mid = aGeometryUtil.pointAt( aP1, aWidth / 2, azimuth12 );
    ILcdPoint tip = aGeometryUtil.pointAt( mid, tip1Length, aAzimuth );
    // add full arrow to contour.
    aCurve.getCurves().add(
            aGeometryUtil.linearPolyline( aP1, p1a, tip, p2a, aP2 ) );

    // draw secondary arrow
    ILcdPoint secondTip = aGeometryUtil.pointAt( mid, aLength, aAzimuth );
    // In that example the second head's corners are the first tip's corners moved 9.1 - 7 = 2.1
    // along the tip direction, so both heads keep the same width.
    ILcdPoint secondP1A = aGeometryUtil.pointAt( p1a, aLength - tip1Length, aAzimuth );
    ILcdPoint secondP2A = aGeometryUtil.pointAt( p2a, aLength - tip1Length, aAzimuth );
    canvas.drawLine( secondArrowStroke, null, false, secondP1A, secondTip, secondP2A );
  }

  public static LineEndDecoration create( TLinPropertyTree aDecoration, SymbologyCanvas aCanvas ) {
    Object secondArrowStroke = aCanvas.createStroke(
            aDecoration.getTree( "secondarrowstroke" )
    );

    return new SecondaryArrowTip(0.7, 2, aCanvas, secondArrowStroke);
  }

}
