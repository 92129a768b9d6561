/*
 * Paints a polyline as alternating red and green dashes by drawing the same path twice. The two
 * strokes share a 12-on, 24-off dash pattern, and the second stroke's phase shifts its dashes into
 * the first stroke's gaps. Before painting, the stroke pair is rebuilt whenever the style's line
 * width differs from the width in use. For each stroke, paintPoints sets the stroke and its
 * matching colour, builds the path from the point list and draws it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Paints the polyline twice with offset dash patterns, once in red and once in green.
 */
class TLcdMS2525bMetocGXYPainter3X31148 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Path buffer reused on every paint; buildPath fills it anew for each stroke.
   */
  private TLcdAWTPath polylinePath = new TLcdAWTPath();
  /**
   * Each dash is 12 long; the off part of the pattern is twice that, 24.
   */
  private static final float dashLength = 12f;
  /**
   * The space left between a red dash and the next green one.
   */
  private static final float dashGap = dashLength / 2f;

  private BasicStroke firstStroke = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[]{dashLength, dashLength * 2}, 0);
  /**
   * Phase 18 places the green dashes in the red gaps. Red is on from 0 to 12 and from 36 to 48,
   * and green from 18 to 30, leaving a gap of 6 on each side.
   */
  private BasicStroke secondStroke = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[]{dashLength, dashLength * 2}, dashLength + dashGap);

  /**
   * Order matches colors: index 0 is red and index 1 is green.
   */
  private Stroke[] strokes = { firstStroke, secondStroke };
  private Color[] colors = {Color.red, Color.green};

  /**
   * Compares the style's int width with the current float width. Only on a change does it create
   * both strokes with the new width and replace the array; otherwise it returns the existing pair.
   */
  private Stroke[] updateStrokes(ILinSymbologyStyle aStyle) {
    if (aStyle.getLineWidth() != firstStroke.getLineWidth()) {
      int line_width = aStyle.getLineWidth();
      firstStroke = new BasicStroke(line_width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[]{dashLength, dashLength * 2}, 0);
      secondStroke = new BasicStroke(line_width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[]{dashLength, dashLength * 2}, dashLength + dashGap);
      strokes = new Stroke[]{ firstStroke, secondStroke };
    }
    return strokes;
  }

  /**
   * Ignores the style; always red then green.
   */
  private Color[] getStrokeColors(ILinSymbologyStyle aStyle) {
    return colors;
  }

  @Override
  public void paintPoints(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aGXYContext,
                            ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Both arrays must have the same length, since the loop indexes colors by the stroke count.
    Stroke[] strokes = updateStrokes(getStyle());
    Color[] colors = getStrokeColors(getStyle());
    for (int i = 0; i < strokes.length; i++) {
      ((Graphics2D) aGraphics).setStroke(strokes[i]);
      aGraphics.setColor(colors[i]);
      // The path is built inside the loop, once per stroke, before each draw.
      buildPath(aPointList, aGXYContext, polylinePath);
      polylinePath.drawPolyline(aGraphics);
    }
  }
}
