package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for an arrow with a tangent arc, labelled "W".
 */
class TLcdMS2525bTacticalGXYPainter2X1R extends ALcdMS2525bGXYLineLCPainter {

  public TLcdMS2525bTacticalGXYPainter2X1R() {
  }

  @Override
  public void paintArrow(Graphics aGraphics, int aL, int aSize, ILcdGXYPen aGXYPen, boolean aRevertO, boolean aRevertL,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());

    // Draw top tangent arc
    aGraphics.drawArc(-aSize, -aSize / 2, aSize, aSize, (aL < 0) ? 0 : 180, 180);

    // Build arrow head
    aGraphics.drawLine(0, -aL, -5, -aL + ((aL < 0) ? -5 : 5));
    // The barbs run 5 pixels back toward the origin. Their sign flips with aL so they always trail
    // the tip.
    aGraphics.drawLine(0, -aL, 5, -aL + ((aL < 0) ? -5 : 5));

    // Short arrows get a plain line, longer ones a gap with the label
    if (aL < 20 && aL > -20) {
      // When aL is strictly between -20 and 20, the shaft is drawn as one line with no label.
      aGraphics.drawLine(0, 0, 0, -aL);
    } else {
      int L2 = aL / 2;
      aGraphics.setFont(aGraphics.getFont().deriveFont(15.0f));
      // This leaves a 20-pixel gap centered on the shaft's midpoint. For example, aL = 60 gives
      // segments from -60 to -40 and from -20 to 0.
      aGraphics.drawLine(0, -aL, 0, (L2 > 0) ? -L2 - 10 : -L2 + 10);
      aGraphics.drawLine(0, (L2 > 0) ? -L2 + 10 : -L2 - 10, 0, 0);

      //use the label stroke
      ((Graphics2D) aGraphics).setStroke(thinStroke);

      // These transforms act on aGraphics itself, so they stay in effect after the method returns.
      aGraphics.translate(0, -L2);
      ((Graphics2D) aGraphics).rotate(Math.PI / 2);
      // An extra half turn keeps the label from reading upside down.
      if (aRevertO) {
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }
      // The offsets place the text around the center of the gap.
      aGraphics.drawString("W", -6, 5);
    }
  }
}
