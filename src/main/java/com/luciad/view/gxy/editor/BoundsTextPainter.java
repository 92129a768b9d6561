package com.luciad.view.gxy.editor;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <code>TextPainter</code> implementation which measures the size of a String.
 */
class BoundsTextPainter implements TextPainter {
  /**
   * After invoking drawText, bounds will contain a rectangle describing the area covered by the drawn text.
   */
  Rectangle bounds = new Rectangle();
  /**
   * Becomes true after the first drawText call and is never reset here.
   */
  boolean measured = false;

  @Override
  public void drawText(Graphics g, String txt, int x, int y) {
    FontMetrics f = g.getFontMetrics();
    int sw = f.stringWidth(txt);
    int sh = f.getHeight();
    // y is the bottom of the text, so the box starts one font height above it, e.g. y=100 with
    // height 14 gives top 86.
    bounds.setBounds(x, y - sh, sw, sh);
    measured = true;
  }


}
