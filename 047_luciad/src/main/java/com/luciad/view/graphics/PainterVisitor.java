/*
 * Paints each visited object with the painter its provider returns, sharing one graphics context,
 * paint mode and label context. Traversal continues until the owning layer requests a stop.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.util.ILcdFunction;

import java.awt.Graphics;

class PainterVisitor implements ILcdFunction {
  final ILcdGXYPainterProvider painterSource;
  final Graphics graphics;
  final int paintIndex;
  final ILcdGXYContext labelContext;
  final ModelGXYLayer owner;

  PainterVisitor(ModelGXYLayer owner, ILcdGXYPainterProvider painterSource, Graphics graphics, int paintIndex, ILcdGXYContext labelContext) {
    this.owner = owner;
    this.painterSource = painterSource;
    this.graphics = graphics;
    this.paintIndex = paintIndex;
    this.labelContext = labelContext;
  }

  @Override
  public boolean applyOn(Object aInput) throws IllegalArgumentException {
    ILcdGXYPainter painter = painterSource.getGXYPainter(aInput);
    // Objects without a painter are skipped without ending the traversal.
    if (painter != null) {
      painter.paint(graphics, owner.stripPaintEditFlag(paintIndex, aInput), labelContext);
    }

    // Checked after each object, so the object being painted always finishes before a stop takes
    // effect.
    return !owner.stopRequested;
  }
}
