/*
 * Draws the inherited line geometry as two dashed parallel lines: computeLineGeometry turns the
 * points and width into one int array, and the graphics is moved and turned so the lines run along
 * its x axis.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Paints the tactical graphic 2.X.3.19.1</p>
 * <p>The graphic reuses the geometry of 2.X.2.5.2.4 and draws two parallel lines along each segment.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3191 extends TLcdMS2525bTacticalGXYPainter2X2524 {

  public TLcdMS2525bTacticalGXYPainter2X3191() {
  }

  @Override
  public void paintLine(Graphics graphics, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    // An exception or null result from computeLineGeometry means nothing is drawn, and the
    // exception is not passed on.
    int[] geometry = null;
    try {
      geometry = computeLineGeometry(points, width, modelXYWorldTransformation, gxyViewXYWorldTransformation);
    } catch (Exception ex) {
      geometry = null;
    }

    if (geometry == null) {
      return;
    }

    // Array layout used here: direction dx and dy at 0 and 1, origin at 2 and 3, half-width at 4,
    // length at 5.
    int dx = geometry[0];
    int dy = geometry[1];
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(dx, dy);
    ((Graphics2D) graphics).setStroke(dashedStroke);

    // Translation and rotation act on the passed Graphics itself, so they stay in effect after the
    // method returns.
    graphics.translate(geometry[2], geometry[3]);
    ((Graphics2D) graphics).rotate(angle);
    int halfWidth = geometry[4];
    int length = geometry[5];

    graphics.drawLine(0, -halfWidth, length, -halfWidth);
    graphics.drawLine(0, +halfWidth, length, halfWidth);
  }
}
