/*
 * Draws a vertical stem from the origin to (0, -aHeight) with three bars running left, each ending
 * in a chevron. A bar of aWidht lies at the base, one of aWidht / 2 at the top and one of 3/4
 * aWidht at half height.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for MS2525b Symbol Frame 2.X-1A
 */
class TLcdMS2525bTacticalGXYPainter2X1A extends ALcdMS2525bGXYLineLPainter {

  /**
   * The stroke is set once before the parts are drawn. None of the helpers changes the graphics
   * state, so their order has no effect.
   */
  @Override
  public void paintArrow(Graphics aGraphics,
                         int aHeight,
                         int aWidht,
                         ILcdGXYPen aPen,
                         boolean aRevert,
                         boolean revertL,
                         ILcdModelXYWorldTransformation aModelWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());
    drawStem(aGraphics, aHeight);
    drawUpperBar(aGraphics, aHeight, aWidht);
    drawLowerBar(aGraphics, aHeight, aWidht);
    drawBaseLine(aGraphics, aWidht);
  }

  /**
   * Integer division truncates: aWidht = 10 and aHeight = 25 give a bar from x = 5 to x = -7 at y
   * = -12. This bar starts 5 pixels right of the stem, unlike the others.
   */
  void drawLowerBar(Graphics aGraphics, int aHeight, int aWidht) {
    int barEndPoint = aWidht * 3 / 4;
    int barHeight = aHeight / 2;
    aGraphics.drawLine(5, -barHeight, -barEndPoint, -barHeight);
    drawTick(aGraphics, -barEndPoint, -barHeight);
  }

  void drawUpperBar(Graphics aGraphics, int aHeight, int aWidht) {
    int barEndPoint = aWidht / 2;
    aGraphics.drawLine(0, -aHeight, -barEndPoint, -aHeight);
    drawTick(aGraphics, -barEndPoint, -aHeight);
  }

  /**
   * Both strokes go 5 pixels to the right of the endpoint, one up and one down, so the chevron
   * points toward negative x.
   */
  void drawTick(Graphics aGraphics, int aEndPointX, int aEndPointY) {
    aGraphics.drawLine(aEndPointX, aEndPointY, aEndPointX + 5, aEndPointY - 5);
    aGraphics.drawLine(aEndPointX, aEndPointY, aEndPointX + 5, aEndPointY + 5);
  }

  void drawBaseLine(Graphics aGraphics, int aWidht) {
    aGraphics.drawLine(0, 0, -aWidht, 0);
    drawTick(aGraphics, -aWidht, 0);
  }

  void drawStem(Graphics aGraphics, int aHeight) {
    aGraphics.drawLine(0, 0, 0, -aHeight);
  }
}
