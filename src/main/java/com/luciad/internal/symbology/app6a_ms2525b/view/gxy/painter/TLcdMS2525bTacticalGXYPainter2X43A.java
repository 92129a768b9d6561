/*
 * Draws one segment of a line symbol in a frame where the segment runs along the x axis from 0 to
 * length, leaving a gap at its middle where a short label ("PAA" by default) is written, and
 * turning the label half a turn when revert is set.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Simple painter for symbol 2.X.4.3.A.
 */
class TLcdMS2525bTacticalGXYPainter2X43A extends ALcdMS2525bGXYLineSquarePainter {

  private String text;

  public TLcdMS2525bTacticalGXYPainter2X43A() {
    this("PAA");
  }

  protected TLcdMS2525bTacticalGXYPainter2X43A(String text) {
    super(5);
    this.text = text;
  }

  @Override
  public void drawSegment(Graphics graphics, int length,
                          ILcdGXYContext aContext,
                          boolean aFirstSegment,
                          boolean revert,
                          double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    graphics.setFont(graphics.getFont().deriveFont(10f));
    FontMetrics fontMetrics = graphics.getFontMetrics();
    Rectangle2D textBounds = fontMetrics.getStringBounds(text, graphics);
    // The gap is the label width plus 3 pixels of padding on each side, which the +3 text offsets
    // below rely on.
    int textWidth = (int) (textBounds.getWidth() + 6);

    // A segment no longer than the gap gets a plain line and no label.
    if (length <= textWidth) {
      graphics.drawLine(0, 0, length, 0);
    } else {
      // Example: length 100 and textWidth 26 give strokes 0–37 and 63–100, with the text starting
      // at x 40.
      graphics.drawLine(0, 0, (length-textWidth)/2, 0);
      graphics.drawLine((length+textWidth)/2, 0, length, 0);

      // Rotating a copy by PI about the segment midpoint flips the label for a reversed segment;
      // disposing the copy leaves the caller's transform unchanged.
      if (revert) {
        Graphics rotated = graphics.create();
        rotated.translate(length/2, 0);
        ((Graphics2D) rotated).rotate(Math.PI);
        rotated.drawString(text, -textWidth/2+3, (int) (textBounds.getHeight()/4));
        rotated.dispose();
      } else {
        graphics.drawString(text, (length - textWidth)/2+3, (int) (textBounds.getHeight()/4));
      }
    }
  }



}
