/*
 * Draws text so that y marks the bottom of its line box: the baseline is raised by the font's
 * descent plus leading.
 */
package com.luciad.view.gxy.editor;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <code>TextPainter</code> implementation which uses the <code>Graphics.drawString<code> method.
 */
class PlainTextPainter implements TextPainter {

  @Override
  public void drawText(Graphics g, String txt, int x, int y) {
    FontMetrics f = g.getFontMetrics();
    g.drawString(txt, x, y - f.getDescent() - f.getLeading());
  }
}
