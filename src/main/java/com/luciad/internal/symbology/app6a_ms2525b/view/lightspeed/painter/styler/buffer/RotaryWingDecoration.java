package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdPoint;

/**
 * Body decoration for the rotary wing modifier. Extends the crossover decoration.
 */
public class RotaryWingDecoration extends CrossoverDecoration {

  private final SymbologyCanvas canvas;
  private final Object stroke;

  public RotaryWingDecoration(SymbologyCanvas aCanvas, Object aStroke) {
    canvas = aCanvas;
    stroke = aStroke;
  }

  @Override
  public void apply(ILcdPoint[] aSamplePoints, double[] aAzimuths, double aWidth, SymbologyGeometry aGeometry) {
    // Draw a line across the first sample point, with a bar at one end and an arrow head at the other
    double decoration_height = 0.7 * aWidth / 2;
    // All sizes are fractions of the half width, so the marks stay inside the buffer at any scale;
    // the stem reaches 0.7 of it on each side.
    double decoration_width = 0.3 * aWidth / 2;
    double decoration_arrow_width = 0.4 * aWidth / 2;

    // Only the first sample is used; the inherited getSamplePositions always gives one, at the
    // midpoint.
    double azimuth = aAzimuths[0];
    ILcdPoint p0 = aSamplePoints[0];
    // Arrows orientations
    ILcdPoint pb = aGeometry.pointAt(p0, decoration_height, azimuth + 90);
    ILcdPoint pa = aGeometry.pointAt(pb, decoration_width, azimuth + 180);
    ILcdPoint pc = aGeometry.pointAt(pb, decoration_width, azimuth);
    // The opposite stem end carries the head: its two strokes leave at 45 and 135 degrees off the
    // azimuth, forming a V that opens toward pe.
    ILcdPoint pe = aGeometry.pointAt(p0, decoration_height, azimuth - 90);
    ILcdPoint pd = aGeometry.pointAt(pe, decoration_arrow_width, azimuth + 45);
    ILcdPoint pf = aGeometry.pointAt(pe, decoration_arrow_width, azimuth + 45 + 90);
    // Draw the lines without fill
    canvas.drawLine(stroke, null, false, pb, p0, pe);
    canvas.drawLine(stroke, null, false, pa, pb, pc);
    canvas.drawLine(stroke, null, false, pd, pe, pf);
  }

  /**
   * The tree is not read; the mark is drawn with the buffer stroke.
   */
  public static BodyDecoration create(TLinPropertyTree aDecoration, SymbologyCanvas aCanvas, Object bufferStroke) {
    return new RotaryWingDecoration(aCanvas, bufferStroke);
  }
}
