/*
 * Asks one PainterFactory from LvdbPainterProvider for two painters in a row: a filled area style
 * for a circle, then a line style for an arc. It checks that the arc's painter has mode 0, so the
 * fill from the first call does not carry over to the second.
 */
package com.luciad.lucy.addons.lvdb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider.PainterFactory;
import com.luciad.internal.lucy.addons.lvdb.style.AreaStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineInterpolation;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The LVDB painters: an arc painted with a line style after a filled circle is drawn as an
 * outline, not with the circle's fill.
 */
class LvdbPainterProviderTest {

  @Test
  void lineAfterFilledAreaIsOutlined() {
    PainterFactory factory = new LvdbPainterProvider().getPainterFactory();
    // The painter made here is discarded; the call is only made so that the next request follows a
    // filled area.
    factory.createPainter(null, new TLcdXYCircle(), new AreaStyle(Color.black, 1, LineInterpolation.SHORTEST_DISTANCE, AreaStyle.AreaMode.FILLED, Color.red));
    TLcdGXYShapePainter painter = (TLcdGXYShapePainter) factory.createPainter(null, new TLcdXYArc(), new LineStyle(Color.black, 1, LineInterpolation.SHORTEST_DISTANCE, LineStyle.LineMarker.NONE, LineStyle.LineMarker.NONE));
    assertEquals(0, painter.getMode());
  }
}
