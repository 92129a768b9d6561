/*
 * Paints the same 10-pixel filled square with PointPainter for a point at the origin, once as it
 * is and once anchored at its corner (0, 0), and compares the left edges of the bounds the painter
 * reports.
 */
package com.luciad.internal.format.s52.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class PointPainterTest {

  @Test
  void boundsOfAnIconAnchoredAtItsCornerStartAtThePoint() throws Exception {
    TLcdSymbol symbol = new TLcdSymbol(TLcdSymbol.FILLED_RECT, 10);
    double centred = boundsOf(symbol).getLocation().getX();
    double anchored = boundsOf(new TLcdAnchoredIcon(symbol, new Point(0, 0))).getLocation().getX();
    // getIconWidth() / 2 is integer division, so a width of 10 gives 5: the anchored left edge
    // must lie exactly 5 further along x than the centred one.
    assertEquals(centred + symbol.getIconWidth() / 2, anchored, 1e-9);
  }

  /**
   * Sets up a 200 by 100 view in a grid reference, paints aIcon at world point (0, 0) and returns
   * the bounds that boundsSFCT fills in.
   */
  private static TLcdXYBounds boundsOf(ILcdIcon aIcon) throws Exception {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    PointPainter painter = new PointPainter();
    painter.setIcon(aIcon);
    painter.setObject(new TLcdXYPoint(0, 0));
    TLcdXYBounds bounds = new TLcdXYBounds();
    // The Graphics comes from an off-screen image the size of the view, so no window has to be
    // shown for the bounds to be computed.
    painter.boundsSFCT(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), 1,
                       new TLcdGXYContext(view, new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()))), bounds);
    return bounds;
  }
}
