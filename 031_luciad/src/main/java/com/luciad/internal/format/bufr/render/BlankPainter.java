/*
 * Gives tropopause objects a painter whose paint method draws nothing, so StylePainterFactory
 * still has a painter to return for them.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Graphics;

/**
 * Painter which does not draw anything.
 */
class BlankPainter extends TLcdGXYShapePainter {
  final StylePainterFactory owner;

  BlankPainter(StylePainterFactory aThis$0) {
    owner = aThis$0;
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext aContext) {
  }
}
