/*
 * Draws a symbol as an arc of the given radius, with a gap sized to a text string that is then
 * written into that gap. Arrows, triangles and the text are added only once the radius passes
 * fixed thresholds. The text is " I " by default and can be replaced with setText. Because the gap
 * is measured from the current text, a new text changes both the label and the gap on the next
 * paint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525cIsolateGXYPainter extends TLcdMS2525bTacticalGXYPainter2X1E {
  private String fText;
  // when set, the 30 degree opening of the arc is closed too, leaving only the gap for the text
  private boolean fCircleClosed = false;

  public TLcdMS2525cIsolateGXYPainter() {
    super(0.7);
    fText = " I ";
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aRadius,
                          ILcdGXYContext aContext, boolean aFirstSegment, boolean revert, double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D)aGraphics).setStroke(getStroke());

    Rectangle2D stringBounds = aGraphics.getFontMetrics().getStringBounds(getText(), aGraphics);
    // The gap is the text width in the graphics' current font plus 4 pixels, and the label call
    // uses the same 23.
    drawGappedArcRotated(aGraphics, aRadius, (int)stringBounds.getWidth() + 4, 23);
    if (fCircleClosed) {
      // drawArc angles are in degrees counterclockwise from the positive x axis, so this fills the
      // arc from 0 to 30 degrees.
      aGraphics.drawArc(-aRadius, -aRadius, 2 * aRadius, 2 * aRadius, 0, 30);
    }

    // Arrows appear only above a 15-pixel radius; the text and triangles need more than 20.
    if (aRadius > 15) {
      if (isDrawBeginArrow()) {
        drawBeginArrow(aGraphics, aRadius);
      }

      if (isDrawEndArrow()) {
        drawEndArrow(aGraphics, aRadius);
      }
    }
    if (aRadius > 20) {
      drawLabelOnArcRotated(aGraphics, stringBounds, aRadius, aAngle, getText(), 23);

      if (isDrawInnerTriangles()) {
        drawInnerTriangles(aGraphics, aRadius);
      }

      if (isDrawOuterTriangles()) {
        drawOuterTriangles(aGraphics, aRadius);
      }
    }
  }

  /**
   * Text drawn on the symbol.
   * @return the text
   */
  public String getText() {
    return fText;
  }

  /**
   * Sets the text drawn on the symbol.
   * @param aText the text
   */
  public void setText(String aText) {
    fText = aText;
  }

  public void setCircleClosed(boolean aCircleClosed) {
    fCircleClosed = aCircleClosed;
  }
}
