/*
 * Draws the infiltrate symbol for one segment in a frame where the segment runs from (0,0) to
 * (length,0). paintInfiltrate builds a leg to the start of a half-circle, then a point-symmetric
 * pair of arcs meeting at the midpoint, then a final leg to the end. On longer segments it also
 * adds a centred text gap and an arrowhead. TLcdAPP6CInfiltrateGXYLabelPainter reads the static
 * arc tables as well, so changing them also moves its labels.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Painter for "Infiltrate" tasks.
 */
class TLcdAPP6CInfiltrateGXYPainter extends ALcdMS2525bGXYLineIPainter {

  private static final String infiltrateText = "IN";
  /**
   * 21 cosine and sine samples from 10 degrees down to -90 degrees in 5-degree steps. Index 0 is
   * the arc start and index 20 is the point where the arc meets the axis.
   */
  static final double[] arcCosines = new double[21];
  static final double[] arcSines = new double[21];

  static {
    for (int i = 10, j = 0; i >= -90; i -= 5, j++) {
      arcCosines[j] = Math.cos(Math.toRadians(i));
      arcSines[j] = Math.sin(Math.toRadians(i));
    }
  }

  public TLcdAPP6CInfiltrateGXYPainter() {
    super(20);
  }

  @Override
  public void drawSegment(Graphics g, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert, double aAngle, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // Not flipped, so the arc starts on the negative-y side.
    paintInfiltrate(infiltrateText, false, (Graphics2D) g, aLength, getStroke(), lineStroke);
  }

  static void paintInfiltrate(String aStringToPaint, boolean aFlip, Graphics2D aGraphics, int aLength, Stroke aStroke, Stroke aPlainStroke) {
    // Sets the stroke, and later the font, on the passed Graphics itself rather than on a copy, so
    // both stay set for the caller.
    aGraphics.setStroke(aStroke);
    // Under 20 pixels only a straight line is drawn. From 20 pixels the arcs appear, and from 60
    // pixels the text gap, the text and the arrowhead are added.
    if (aLength >= 20) {
      aGraphics.setFont(aGraphics.getFont().deriveFont(15f));
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D stringBounds = fm.getStringBounds(aStringToPaint, aGraphics);
      double radius = aLength / 16.0;
      Path2D.Double symbolShape = new Path2D.Double();
      double flipMultiplier = aFlip ? 1 : -1;
      symbolShape.moveTo(0, 0);
      double xInner = aLength / 2 - (1 + arcSines[0]) * radius;
      double yInner = flipMultiplier * radius * arcCosines[0];
      double length = Math.sqrt(xInner * xInner + yInner * yInner);
      // Splits the first leg around its midpoint with a gap of the string width plus 8, which
      // leaves 4 pixels on each side of the text.
      if (aLength >= 60) {
        double xInnerMid = xInner / 2;
        double yInnerMid = yInner / 2;
        double directionHorizontal = xInner / length;
        double directionVertical = yInner / length;
        double labelSize = stringBounds.getWidth() + 8;
        symbolShape.lineTo(xInnerMid - directionHorizontal * labelSize * 0.5, yInnerMid - directionVertical * labelSize * 0.5);
        aGraphics.draw(symbolShape);
        symbolShape = new Path2D.Double();
        symbolShape.moveTo(xInnerMid + directionHorizontal * labelSize * 0.5, yInnerMid + directionVertical * labelSize * 0.5);
      }
      else {
        symbolShape.lineTo(xInner, yInner);
      }
      // The first loop traces a circle centred at (length/2 - radius, 0) and ends at the midpoint.
      // The second loop runs the mirrored circle centred at (length/2 + radius, 0) back out. For
      // length 160 the centres are (70,0) and (90,0).
      for (int i = 0; i < arcCosines.length; i++) {
        symbolShape.lineTo(aLength / 2 - (1 + arcSines[i]) * radius, flipMultiplier * radius * arcCosines[i]);
      }
      for (int i = arcCosines.length - 1; i >= 0; i--) {
        symbolShape.lineTo(aLength / 2 + (1 + arcSines[i]) * radius, -flipMultiplier * radius * arcCosines[i]);
      }
      symbolShape.lineTo(aLength, 0);
      aGraphics.draw(symbolShape);

      if (aLength >= 60) {
        //orient text as shape
        double angle = Math.atan2(yInner, xInner);
        // Rotations are applied to disposable copies, so aGraphics keeps its transform for later
        // drawing.
        Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
        try {
          tempGraphics.rotate(angle);
          tempGraphics.drawString(aStringToPaint, (float) (length / 2 - stringBounds.getWidth() / 2 - 1), fm.getDescent());
        }
        finally {
          tempGraphics.dispose();
        }

        // Paint arrow head at the end of the segment
        tempGraphics = (Graphics2D) aGraphics.create();
        try {
          tempGraphics.translate(aLength, 0);
          tempGraphics.rotate(angle);
          tempGraphics.setStroke(aPlainStroke);
          int arrowSize = 10;
          tempGraphics.drawLine(0, 0, -arrowSize, -arrowSize);
          tempGraphics.drawLine(0, 0, -arrowSize, arrowSize);
        }
        finally {
          tempGraphics.dispose();
        }
      }
    }
    else {
      //too short for the symbol: draw a plain line
      aGraphics.drawLine(0, 0, aLength, 0);
    }
  }
}
