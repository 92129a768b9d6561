/*
 * Draws the counter-attack-by-fire line end as a plain arrowhead plus a bracket and a centre
 * stroke in extra room beyond it. getLength multiplies ArrowHead's length by ARROW_LENGTH_FACTOR,
 * and paint divides that factor back out, so ArrowHead always paints with its own unscaled length.
 * The bracket and stroke are then measured against the full reserved length and drawn straight on
 * the canvas.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * Custom arrow for the counter-attack by fire decoration.
 */

class CounterattackByFireDecoration extends ArrowHead {

  /**
   * Ratio between the reserved end length and the length ArrowHead paints with; getLength
   * multiplies by it and paint divides by it, so both must use the same value.
   */
  private static final double ARROW_LENGTH_FACTOR = 1.85;

  /**
   * Fractions of half the inherited head height: each bracket arm reaches 0.9 of it and each leg
   * 0.5 of it, while BASE_OFFSET_FACTOR sets the bracket 0.4 of the unscaled length back from the
   * tip.
   */
  private static final double HEAD_HALF_WIDTH_FACTOR = 0.90;
  private static final double LEG_LENGTH_FACTOR = 0.50;
  private static final double BASE_OFFSET_FACTOR = 0.4;

  private final SymbologyCanvas canvas;
  private final Object bufferStroke;
  private final Object arrowStroke;

  private CounterattackByFireDecoration(double lengthFactor, double widthFactor, SymbologyCanvas aCanvas, Object bufferStroke, Object arrowStroke) {
    super(lengthFactor, widthFactor, ArrowType.PLAIN, aCanvas);
    this.canvas = aCanvas;
    this.bufferStroke = bufferStroke;
    this.arrowStroke = arrowStroke;
  }

  @Override
  public double getLength(double aWidth) {
    return super.getLength(aWidth) * ARROW_LENGTH_FACTOR;
  }

  @Override
  public void paint(ILcdPoint aStart, ILcdPoint aEnd, double aAzimuth, double aWidth, double aLength, SymbologyGeometry aGeometry, ILcdEditableCompositeCurve aCompositeCurve) {
    // Undo the scaling from getLength: a reserved aLength of 1.85 gives the head a length of 1.0.
    double length = aLength / ARROW_LENGTH_FACTOR;
    super.paint(aStart, aEnd, aAzimuth, aWidth, length, aGeometry, aCompositeCurve);

    double azimuth = aGeometry.azimuth(aStart, aEnd);
    double opposite = azimuth + 180.0;
    double opposite45 = opposite - 45.0;
    double azimuth45 = azimuth + 45.0;

    double height = getHeight(aWidth, length);

    // Half the width from aStart toward aEnd; the bracket and the stroke are both measured from
    // here along aAzimuth.
    ILcdPoint middle = aGeometry.pointAt(aStart, aWidth / 2.0, azimuth);

    ILcdPoint arrowHeadEnd = aGeometry.pointAt(middle, aLength, aAzimuth);
    // With aLength 1.85 and length 1.0, the bracket base lies 1.45 and the stroke tip 1.85 from
    // middle.
    ILcdPoint arrowBase = aGeometry.pointAt(middle, aLength - length * BASE_OFFSET_FACTOR, aAzimuth);

    ILcdPoint arrowHead1 = aGeometry.pointAt(arrowBase, (height / 2.0) * HEAD_HALF_WIDTH_FACTOR, opposite);
    ILcdPoint arrowHead2 = aGeometry.pointAt(arrowBase, (height / 2.0) * HEAD_HALF_WIDTH_FACTOR, azimuth);

    // The legs turn 45 degrees from their arms in mirrored senses, so the bracket stays symmetric
    // about the base.
    ILcdPoint arrowEnd1 = aGeometry.pointAt(arrowHead1, (height / 2.0) * LEG_LENGTH_FACTOR, opposite45);
    ILcdPoint arrowEnd2 = aGeometry.pointAt(arrowHead2, (height / 2.0) * LEG_LENGTH_FACTOR, azimuth45);

    // Drawn on the canvas instead of being added to aCompositeCurve, so these lines stay out of
    // the curve the caller collects.
    canvas.drawLine(bufferStroke, null, false, arrowEnd1, arrowHead1, arrowBase, arrowHead2, arrowEnd2);
    canvas.drawLine(arrowStroke, null, false, arrowBase, arrowHeadEnd);
  }

  /**
   * The centre stroke's style comes from the "arrowstroke" subtree, while the bracket reuses the
   * caller's buffer stroke; 0.7 and 2.0 match the plain ARROW factors in DecorationFactory.
   */
  public static LineEndDecoration create(TLinPropertyTree aDecoration, SymbologyCanvas aCanvas, Object bufferStroke) {
    Object arrowStroke = aCanvas.createStroke(aDecoration.getTree("arrowstroke"));
    return new CounterattackByFireDecoration(0.7, 2.0, aCanvas, bufferStroke, arrowStroke);
  }
}
