/*
 * Draws a half arc of diameter aSize beside a vertical line of length aHeight, with an arrow head
 * at the line's tip. Once |aHeight| reaches 20 px per character, fText is written in a gap at the
 * middle of the line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A half arc with an arrow head at the end of a vertical line; when the line is long
 * enough, the text (default "R") is written in a gap in the middle of the line.
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1M
    extends ALcdMS2525bGXYLineLCPainter {

  private String fText = "R";

  /**
   * The text must not be null, because paintArrow reads its length every time it paints.
   */
  public void setText(String aText) {
    this.fText = aText;
  }

  public TLcdMS2525bTacticalGXYPainter2X1M() {
  }

  @Override
  public void paintArrow(
      Graphics aGraphics,
      int aHeight,
      int aSize,
      ILcdGXYPen aGXYPen,
      boolean aRevert,
      boolean aRevertLabel,
      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation
  ) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawArc(-aSize, -aSize / 2, aSize, aSize, aHeight < 0 ? 0 : 180, 180);
    aGraphics.drawLine(0, -aHeight, -5, -aHeight + (aHeight < 0 ? -5 : 5));
    aGraphics.drawLine(0, -aHeight, 5, -aHeight + (aHeight < 0 ? -5 : 5));

    // When the line is too short for the label, one unbroken line is drawn; for "R" this happens
    // under 20 px in either direction.
    if (aHeight < fText.length() * 20 && aHeight > -fText.length() * 20) {
      aGraphics.drawLine(0, 0, 0,  -aHeight);
    } else {
      int height2 = aHeight / 2;
      int startTextHeight = 10;
      int endTextHeight = fText.length() * 10;
      aGraphics.setFont(aGraphics.getFont().deriveFont(15.0f));
      // The gap spans 10 px on one side of the midpoint and 10 px per character on the other. For
      // "R" and aHeight 60, the lines run from -60 to -40 and from -20 to 0. For aHeight -60, they
      // run from 60 to 40 and from 20 to 0.
      aGraphics.drawLine(0, -aHeight, 0, height2 > 0 ? -height2 - startTextHeight : -height2 + endTextHeight);
      aGraphics.drawLine(0, height2 > 0 ? -height2 + endTextHeight : -height2 - startTextHeight, 0, 0);

      ((Graphics2D) aGraphics).setStroke(thinStroke);
      // Puts the origin at the midpoint and turns 90 degrees so the text runs along the line;
      // aRevert adds a half turn.
      aGraphics.translate(0, -height2);
      ((Graphics2D) aGraphics).rotate(Math.PI / 2.);

      if (aRevert) {
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }

      aGraphics.drawString(fText, -6, 5);
    }
  }
}
