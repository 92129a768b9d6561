/*
 * Holds a fixed color and stroke and applies both to the graphics before painting; PointPainter
 * builds one from its palette and builds a new one whenever its stroke is updated.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GraphicsStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

class ColorStrokeSetup implements GraphicsStyle {
  final Color color;
  final Stroke stroke;
  final PointPainter owner;

  ColorStrokeSetup(PointPainter owner, Color aColor, Stroke aStroke) {
    this.owner = owner;
    color = aColor;
    stroke = aStroke;
  }

  /**
   * Requires a Graphics2D, because the cast to set the stroke fails for any other Graphics.
   */
  public void setupGraphics(Graphics aGraphics, Object aObject, int aNr, ILcdGXYContext aGXYView) {
    aGraphics.setColor(color);
    ((Graphics2D) aGraphics).setStroke(stroke);
  }
}
