package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Painter for "Locate" tasks.
 */
class TLcdAPP6CLocateGXYPainter extends ALcdMS2525bGXYLineCPainter {

  public void setText(String aFText) {
    fText = aFText;
  }
  /**
   * The default text is "LOC". setText affects every later segment painted by this instance.
   */
  private String fText = "LOC";

  public TLcdAPP6CLocateGXYPainter() {
    super(0.70);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert, double aAngle, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());

    Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(fText, aGraphics);
    //draw the arc of the locate task
    drawGappedArc(aGraphics, aLength, (int) bounds.getWidth() + 4);

    // At 20 pixels or less only the gapped arc is drawn, with no arrow heads and no text.
    if (aLength > 20) {
      //if it is possible, draw 2 arrow head (at the start and end of the line)
      drawArrowHead(aGraphics, aLength);
      drawOppositeArrowHead(aGraphics, aLength);

      //draw the name of the task at the middle of the gapped arc and rotate to align with the arc axis
      drawLabelOnArc(aGraphics, bounds, aLength, aAngle, fText);
    }
  }

}
