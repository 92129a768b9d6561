/*
 * Painter style with two looks. When bit 0x20 of the paint mode is set, it applies the highlight
 * color with a dashed 1-pixel stroke. Otherwise it applies the normal color with a solid 1-pixel
 * stroke.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

class ColorStrokeStyle implements ILcdGXYPainterStyle {

  private Color normalColor;
  private Color highlightColor;
  private Stroke normalStroke;
  private Stroke highlightStroke;

  public ColorStrokeStyle(Color aNormalColor, Color aHighlightColor) {
    normalColor = aNormalColor;
    normalStroke = new BasicStroke(1f);
    highlightColor = aHighlightColor;
    // The dash pattern is 10 units drawn and 10 units skipped, starting at phase 0, with square
    // caps and a miter limit of 10.
    highlightStroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 10f}, 0f);
  }


  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aContext) {
    // The cast requires the Graphics passed in to be a Graphics2D, since strokes can only be set
    // on that type.
    Graphics2D g = (Graphics2D) aGraphics;
    if ((aMode & 0x20) != 0) {
      g.setColor(highlightColor);
      g.setStroke(highlightStroke);
    } else {
      g.setColor(normalColor);
      g.setStroke(normalStroke);
    }
  }
}
