/*
 * Supplies a black complex stroke that repeats three short dashes, a "V" glyph outline and three
 * more dashes along the line. The stroke is built on the first getStroke call and cached in a
 * field, so later calls reuse the same object. The glyph's outline and measured bounds come from a
 * 13-point Dialog font with an identity render context, so the V's size and the gaps around it
 * depend on that font's metrics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Paints black lines made of short dashes interrupted by a "V" glyph.
 */
class TLcdMS2525bMetocGXYPainter3X31143 extends TLcdSymbologyRoundedPolylineGXYPainter {

  /**
   * Cached stroke; null until the first getStroke call.
   */
  private Stroke fStroke;
  private final static int fontSize = 13;
  private final static String glyphText = "V";


  @Override
  protected Color getColor(ILinSymbologyStyle aObjectStyle) {
    // The style is ignored; the colour is always black.
    return Color.black;
  }

  @Override
  protected Stroke getStroke() {
    // Lazy build: the first call creates the stroke, and every later call returns the cached
    // instance.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {

    Font font = new Font("Dialog", Font.PLAIN, fontSize);
    // Obtain a FontRenderContext
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
    // Create a GlyphVector from Font and FontRenderContext
    GlyphVector glyph_vector = font.createGlyphVector(frc, glyphText);
    // The bounds size both the glyph offset and the gaps around it.
    Rectangle2D bounds = font.getStringBounds(glyphText, frc);
    // Moves the outline down by a third of the string height, shifting the V's baseline relative
    // to the line.
    Shape v_shape = glyph_vector.getOutline(0f, (float) bounds.getHeight() / 3);

    // A 3 by 2 rectangle centred on the line, used as one dash.
    int[] x2 = {0, 3, 3, 0};
    int[] y2 = {-1, -1, 1, 1};
    Polygon h_line = new Polygon(x2, y2, x2.length);

    // Width-2 stroke whose dash pattern comes from getStrokeDashArray.
    BasicStroke simple_stroke = new BasicStroke(
        2,
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 0,
        getStrokeDashArray(), 0);

    // The V sits at index 3, so three dashes come before it and three after.
    Shape[] shapes = new Shape[]{h_line, h_line, h_line, v_shape, h_line, h_line, h_line };

    // Entries align by index with the shapes; the two around the V scale with the glyph width (1.2
    // and 1.3 times), so a wider font leaves more room around it.
    double[] gaps = new double[]{3, 3, bounds.getWidth()*1.2, bounds.getWidth()*1.3, 3, 3, 3};
    fStroke = new TLcdGXYComplexStroke(shapes, gaps, false, simple_stroke, 5);
  }
}
