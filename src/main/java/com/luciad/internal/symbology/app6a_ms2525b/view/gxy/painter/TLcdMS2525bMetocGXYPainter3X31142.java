/*
 * Draws one polyline segment along the x axis as a zigzag of triangular teeth, each 14 units wide
 * and 7 high. The leftover length is split into straight lead-in and tail pieces around the teeth.
 * A field keeps the tooth direction between calls, so the zigzag continues across segments and is
 * reset when a call flags the first segment.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints each line segment as triangular teeth that alternate above and below the line.
 */
class TLcdMS2525bMetocGXYPainter3X31142 extends ALcdMS2525bGXYLinePolylinePainter {

  /**
   * Direction of the next tooth; shared by all segments of one polyline.
   */
  private boolean alternate = false;

  public TLcdMS2525bMetocGXYPainter3X31142() {
    super(14, 14);
  }

  @Override
  public void drawSegment(Graphics aGraphics,
                          int aLineSegmentLength,
                          ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed,
                          int aLineSegmentNumber,
                          int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(lineStroke);
    aGraphics.setColor(Color.black);

    // Each polyline starts with a tooth pointing toward negative y.
    if (aIsFirstLineSegment) {
      alternate = false;
    }
    // Example: length 30 gives stub 2, i = 1, teeth at 1 and 15, and a tail from 29 to 30.
    final int stub = aLineSegmentLength % 14;
    int i = stub / 2;
    if (i > 0) {
      aGraphics.drawLine(0, 0, i, 0);
    }
    // A segment shorter than 14 gets no teeth, only straight pieces.
    for (; i + 14 <= aLineSegmentLength; i += 14) {
      if (alternate) {
        // Apex at y = +7, halfway along the 14-unit step.
        aGraphics.drawLine(i, 0, i + 7, 7);
        aGraphics.drawLine(i + 7, 7, i + 14, 0);
        alternate = false;
      } else {
        // Apex at y = -7.
        aGraphics.drawLine(i, 0, i + 7, -7);
        aGraphics.drawLine(i + 7, -7, i + 14, 0);
        alternate = true;
      }
    }
    // Finishes the line after the last tooth, so the whole segment length is covered.
    aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
  }
}
