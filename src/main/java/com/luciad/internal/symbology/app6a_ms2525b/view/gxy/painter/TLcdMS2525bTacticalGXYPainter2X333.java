package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Stroke;

class TLcdMS2525bTacticalGXYPainter2X333 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * A bne line with a stroke very similar to the line of contact
   */

  private Stroke fStroke;

  public TLcdMS2525bTacticalGXYPainter2X333() {
    super(5, 5);
  }

  @Override
  protected Stroke getStroke() {
    // The stroke is built on first use and then reused, so the dash array is read only once.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    //shape at 0,0, 16x16
    // 5 is added to the total length
    final int[] x = new int[]{0, 7, 7, 14, 14, 16, 16, 5, 5, 0};
    final int[] y = new int[]{-8, -8, 6, 6, -8, -8, 8, 8, -6, -6};

    // The outline spans x 0 to 16 and y -8 to 8, matching the 16-pixel pattern width passed below.
    Polygon shape = new Polygon(x, y, x.length);

    BasicStroke simple_stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, getStrokeDashArray(), 0);
    fStroke = new TLcdGXYComplexStroke(shape, 16, simple_stroke, 5);
  }
}
