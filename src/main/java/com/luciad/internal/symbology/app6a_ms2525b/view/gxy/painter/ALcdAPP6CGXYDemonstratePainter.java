/*
 * Paints a symbol frame in a local frame the caller has already placed: an arc, an arrowhead at
 * -L2 pointing the way L2's sign gives, and a side line at x = -C. When |L2| is 80 or more, the
 * shaft is split around the text "DEM", turned a quarter turn, plus a half turn when aRev is set.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class ALcdAPP6CGXYDemonstratePainter extends TLcdMS2525bTacticalGXYPainter2X1K {

  public ALcdAPP6CGXYDemonstratePainter() {
  }

  @Override
  public void paintFrame(Graphics gg, int L2, int S, int C, ILcdGXYPen aGXYPen, boolean aRev, ILcdModelXYWorldTransformation aModel2World, ILcdGXYViewXYWorldTransformation aWorld2View) throws TLcdOutOfBoundsException {
    ((Graphics2D) gg).setStroke(getStroke());

    gg.drawArc(-C, -C / 2, C, C, L2 < 0 ? 0 : 180, 180);
    gg.drawLine(0, -L2, -5, -L2 + (L2 < 0 ? -5 : 5));
    gg.drawLine(0, -L2, 5, -L2 + (L2 < 0 ? -5 : 5));
    gg.drawLine(-C, 0, -C, -S);

    if (L2 < 80 && L2 > -80) {
      gg.drawLine(0, 0, 0, -L2);
    } else {
      gg.setFont(gg.getFont().deriveFont(15f));
      ((Graphics2D) gg).setStroke(thinStroke);

      // Example: L2 = 200 gives L22 = 90; the shaft runs 0 to -50 and -110 to -200, and the text
      // is placed at y = -90 inside that gap.
      int L22 = L2 / 2 - 10;
      gg.drawLine(0, 0, 0, L22 > 0 ? -L22 + 40 : -L22 - 20);
      gg.drawLine(0, L22 > 0 ? -L22 - 20 : -L22 + 40, 0, -L2);
      gg.translate(0, -L22);
      ((Graphics2D) gg).rotate(Math.PI / 2);
      if (aRev) {
        ((Graphics2D) gg).rotate(Math.PI);
      }
      gg.drawString("DEM", -6, 5);
    }
  }
}
