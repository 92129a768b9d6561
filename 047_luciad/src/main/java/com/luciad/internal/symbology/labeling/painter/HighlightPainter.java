/*
 * A StyledShapePainter that paints only when the mode has bit value 2 set; for a Polygon2 object
 * it also clears bit value 1 from the mode before the superclass paints.
 */
package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.Polygon2;
import com.luciad.view.graphics.StyledShapePainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class HighlightPainter extends StyledShapePainter {

  final SymbologyShapePainter owner;

  HighlightPainter(SymbologyShapePainter symbologyShapePainter) {
    this.owner = symbologyShapePainter;
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext context) {
    if ((mode & 2) != 0) {
      if (getObject() instanceof Polygon2) {
        // Only Polygon2 objects lose bit value 1; any other object type is painted with the mode
        // exactly as received.
        super.paint(g, ShapeRenderState.clearFlags(mode, 1), context);
      } else {
        super.paint(g, mode, context);
      }
    }
  }
}
