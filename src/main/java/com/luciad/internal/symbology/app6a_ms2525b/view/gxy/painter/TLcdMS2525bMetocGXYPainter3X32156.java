/*
 * Paints a polyline in black in two passes over the same points: first a complex stroke of
 * repeated crosses, then the inherited lineStroke. paintPoints walks the stroke and colour arrays
 * by index and rebuilds the shared path before each pass. The strokes are built on the first paint
 * and reused afterwards.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X32156 extends TLcdMS2525bMetocGXYPolylinePainter {

  private Stroke[] strokes;
  /**
   * This array must hold at least as many entries as strokes, because paintPoints indexes both
   * arrays with the same counter.
   */
  private Color[] colors = new Color[]{Color.black, Color.black};

  /**
   * One path object is reused across paints and passes; buildPath is handed it as the target
   * before each draw.
   */
  private TLcdAWTPath path = new TLcdAWTPath();

  /**
   * aGraphics must be a Graphics2D. The antialiasing hint set here stays on aGraphics after the
   * method returns.
   */
  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    Stroke[] strokes = getStrokes(getStyle());
    Color[] colors = getColors(getStyle());

    for (int i = 0; i < strokes.length; i++) {
      ((Graphics2D) aGraphics).setStroke(strokes[i]);
      aGraphics.setColor(colors[i]);
      buildPath(aPointList, aGXYContext, path);

      path.drawPolyline(aGraphics);
    }
  }

  /**
   * The style argument is not consulted, so every style gets the same two strokes.
   */
  private Stroke[] getStrokes(ILinSymbologyStyle aStyle) {
    if (strokes == null) {
      initStroke();
    }
    return strokes;
  }

  /**
   * Returns the same pair of black colours for any style.
   */
  private Color[] getColors(ILinSymbologyStyle aStyle) {
    return colors;
  }

  private void initStroke() {
    Polygon cross;
    {
      int[] x = new int[]{1, 4, 7, 8, 5, 8, 7, 4, 1, 0, 3, 0};
      int[] y = new int[]{0, 3, 0, 1, 4, 7, 8, 5, 8, 7, 4, 1};
      cross = new Polygon(x, y, x.length);
      // Moving the 0..8 cross up by 4 centres it on the line.
      cross.translate(0, -4);
    }
    // If getStrokeDashArray returns null, the base stroke is solid.
    Stroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    // Two passes over one line: the repeating cross, then lineStroke as the plain line.
    strokes = new Stroke[]{
        new TLcdGXYComplexStroke(cross, 20, simple_stroke, 5),
        lineStroke
    };
  }

}
