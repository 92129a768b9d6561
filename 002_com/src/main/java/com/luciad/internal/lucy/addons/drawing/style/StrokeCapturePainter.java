/*
 * Shape painter that draws nothing. Its paint only stores the current Graphics2D stroke into the
 * LineStyleIcon reached through owner.owner.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Graphics;
import java.awt.Graphics2D;

class StrokeCapturePainter extends TLcdGXYShapePainter {
  final StyleIconRenderer owner;

  StrokeCapturePainter(StyleIconRenderer owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void paint(Graphics aGraphics, int aStyle, ILcdGXYContext aBusinessObjectInfo) {
    owner.owner.stroke = ( (Graphics2D) aGraphics ).getStroke();
  }
}
