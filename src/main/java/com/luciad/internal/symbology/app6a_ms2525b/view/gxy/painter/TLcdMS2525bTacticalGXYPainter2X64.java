/*
 * Draws a segment with a gap at its middle holding a short label in 12-point text. The label is
 * the letter "B" by default, and subclasses pass their own letter to the protected constructor.
 * When revert is set, the text is drawn through a copy of the graphics turned half a circle about
 * the segment midpoint. Segments too short for the gap are drawn solid with no label.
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

class TLcdMS2525bTacticalGXYPainter2X64 extends ALcdMS2525bGXYLineIPainter {
  private String label;

  public TLcdMS2525bTacticalGXYPainter2X64() {
    this("B");
  }

  protected TLcdMS2525bTacticalGXYPainter2X64(String aLabel) {
    super(5);
    label = aLabel;
  }

  @Override
  public void drawSegment(Graphics graphics, int segmentLength,
                          ILcdGXYContext aContext, boolean aFirstSegment, boolean revert, double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {

    graphics.setFont(graphics.getFont().deriveFont(12f));

    ((Graphics2D)graphics).setStroke(getStroke());
    FontMetrics fm = graphics.getFontMetrics();
    Rectangle2D bounds = fm.getStringBounds(label, graphics);
    // The gap is the text width plus 3 pixels of margin on each side.
    int w = (int)(bounds.getWidth() + 6);

    if (segmentLength <= w) {
      graphics.drawLine(0, 0, segmentLength, 0);
    } else {
      // For example, with length 100 and gap 14, the line runs from 0 to 43 and from 57 to 100,
      // and the text starts at x 46.
      graphics.drawLine(0, 0, (segmentLength - w) / 2, 0);
      graphics.drawLine((segmentLength + w) / 2, 0, segmentLength, 0);
      if (revert) {
        Graphics rotatedGraphics = graphics.create();
        rotatedGraphics.translate(segmentLength / 2, 0);
        ((Graphics2D)rotatedGraphics).rotate(Math.PI);
        // After the half turn about the midpoint, -w / 2 + 3 places the text 3 pixels inside the
        // gap, measured from the rotated side.
        rotatedGraphics.drawString(label, -w / 2 + 3, (int)(bounds.getHeight() / 4));
        rotatedGraphics.dispose();
      } else {
        graphics.drawString(label, (segmentLength - w) / 2 + 3, (int)(bounds.getHeight() / 4));
      }
    }
  }
}
