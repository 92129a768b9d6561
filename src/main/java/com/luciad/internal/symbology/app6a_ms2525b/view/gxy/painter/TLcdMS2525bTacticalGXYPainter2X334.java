/*
 * Draws a tactical line segment in local coordinates as a baseline from 0 to the segment length,
 * with a 20-pixel tick down at each end. Any echelon shapes for the object are then filled side by
 * side, centred along the segment and set below the baseline by twice the shape height.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

class TLcdMS2525bTacticalGXYPainter2X334 extends ALcdMS2525bGXYLineIPainter {
  /**
   * This painter paints the echelon shapes along a tactical line.
   */

  private static int echelonSpacing = 2;

  public TLcdMS2525bTacticalGXYPainter2X334() {
    super(20);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment,
                          boolean aRevert, double aAngle, ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D)aGraphics).setStroke(getStroke());
    ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);
    // A null or empty result leaves only the baseline and the two ticks.
    Shape[] echelonShapes = MilitarySymbolUtil.getRotationOptimizedEchelonShapes(getObject(), false);

    aGraphics.drawLine(0, 0, 0, 20);
    aGraphics.drawLine(aLength, 0, aLength, 20);
    aGraphics.drawLine(0, 0, aLength, 0);

    if (echelonShapes != null && echelonShapes.length > 0) {
      double singleShapeWidth = echelonShapes[0].getBounds().getWidth();
      double singleShapeHeight = echelonShapes[0].getBounds().getHeight();
      // The first shape's bounds are used as the size of every shape, with a gap before, between
      // and after them. Three shapes 6 wide give 3*6 + 4*2 = 26, and a length of 100 then gives a
      // start margin of 37, placing the shapes at x 39, 47 and 55.
      double totalShapeWidth = echelonShapes.length * singleShapeWidth + (echelonShapes.length + 1) * echelonSpacing;
      int aLengthPartial = (int) ((aLength - totalShapeWidth) / 2);

       for (int i = 0; i < echelonShapes.length; i++) {
        // Each translate is undone right after the fill, so the next shape's position is computed
        // from the segment origin again.
        aGraphics.translate((int) (aLengthPartial + echelonSpacing + i * (singleShapeWidth + echelonSpacing)), (int) (2 * singleShapeHeight));
        ((Graphics2D) aGraphics).fill(echelonShapes[i]);
        aGraphics.translate(-(int) (aLengthPartial + echelonSpacing + i * (singleShapeWidth + echelonSpacing)), -(int) (2 * singleShapeHeight));
      }
    }
  }

}
