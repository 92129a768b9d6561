/*
 * Draws the generic tactical action head as a T around the Graphics origin: a bar of length 2l
 * along the y axis and a stem of length L from the origin towards negative x, both with the
 * painter's stroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Gxy painter for the generic tactical action
 *
 */
class TLcdAPP6ATTA106TacticalGXYPainterAction extends ALcdMS2525bGXYLineTPainter {
  public TLcdAPP6ATTA106TacticalGXYPainterAction() {
  }

  @Override
  public void drawTShape(Graphics gg, int l, int L, ILcdGXYPen pen,
                          boolean revert, ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    Graphics2D g2d = (Graphics2D) gg;

    g2d.setStroke(getStroke());
    gg.drawLine(0, l, 0, -l);
    gg.drawLine(0, 0, -L, 0);
  }
}
