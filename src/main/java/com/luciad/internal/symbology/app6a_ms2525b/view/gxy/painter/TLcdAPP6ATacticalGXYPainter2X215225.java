/*
 * Draws one segment in a frame where it runs from the origin along the positive x axis. A segment
 * under 35 pixels becomes a straight arrow. A longer one becomes a straight first third, then a
 * short leg bent 10 degrees, then a long leg back to the axis with a gap for an "ENY" label,
 * ending in an arrowhead turned to that leg.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Bent arrow with an "ENY" label, or a straight arrow for short segments.
 */
class TLcdAPP6ATacticalGXYPainter2X215225 extends ALcdMS2525bGXYLineIPainter {

  public TLcdAPP6ATacticalGXYPainter2X215225() {
    super(20);
  }

  @Override
  public Stroke getStroke() {
    return anticipatedStroke;
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLineSegment, ILcdGXYContext aGXYContext,
                    boolean aIsFirstLineSegment, boolean aRevert, double aDirection,
                    ILcdModelXYWorldTransformation aTransformation,
                    ILcdGXYViewXYWorldTransformation aViewTransformation) throws TLcdOutOfBoundsException {
    // Bend angle
    double angle = Math.toRadians(10.0);

    // Set label font
    Font oldFont = aGraphics.getFont();
    aGraphics.setFont(aGraphics.getFont().deriveFont(12f));
    // Set font Metrics
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    Rectangle2D labelBounds = fontMetrics.getStringBounds("ENY", aGraphics);

    int labelWidth = (int) labelBounds.getWidth();
    int labelHeight = (int) labelBounds.getHeight();

    // A 30 pixel segment, for example, draws a plain line with two 5 pixel barbs at its end.
    if (aLineSegment < 35) {
      // Draw line when segment is small
      aGraphics.drawLine(0, 0, aLineSegment, 0);
      aGraphics.drawLine(aLineSegment, 0, aLineSegment - 5, -5);
      aGraphics.drawLine(aLineSegment, 0, aLineSegment - 5, 5);
    } else {
      // Draw first line
      int firstLineLength = aLineSegment / 3;
      // Integer division: a 100 pixel segment gives a 33 pixel first leg.
      aGraphics.drawLine(0, 0, firstLineLength, 0);
      // Move origin
      aGraphics.translate(firstLineLength, 0);

      // Draw second line and third line
      double secondLineLength = ((double) aLineSegment) * 0.6666666666666666 * Math.sin(angle);
      // Draw second line
      aGraphics.drawLine(0, 0,
                         Math.round((float) (secondLineLength * Math.cos(Math.PI / 2 - angle))),
                         Math.round((float) (secondLineLength * Math.sin(Math.PI / 2 - angle)))
      );
      // Set third line length
      double thirdLineLength = ((double) aLineSegment) * 0.6666666666666666 * Math.cos(angle);

      // Half of the third leg's x and y extent, which centres the label gap; for a 100 pixel
      // segment the leg is about 65.65 long, giving x = 32 and y = 6.
      int x = Math.round((float) (thirdLineLength * Math.cos(angle)) / 2);
      int y = Math.round((float) (thirdLineLength * Math.sin(angle)) / 2);

      // The gap is labelWidth + 10 long along the bend; a 24 pixel label gives addX = 33 and addY
      // = 6, breaking the leg between (16, 9) and (48, 3).
      int addX = Math.round((float) ((labelWidth + 10) * Math.cos(angle)));
      int addY = Math.round((float) ((labelWidth + 10) * Math.sin(angle)));

      // Move origin
      aGraphics.translate(Math.round((float) (secondLineLength * Math.cos(Math.PI / 2 - angle))), 0);

      // Draw third line in two parts
      aGraphics.drawLine(0, Math.round((float) (secondLineLength * Math.sin(Math.PI / 2 - angle))), x - addX / 2, y + addY / 2);
      aGraphics.drawLine(x + addX / 2, y - addY / 2, Math.round((float) (thirdLineLength * Math.cos(angle))), 0);

      // Move origin to the end of the third line
      aGraphics.translate(Math.round((float) (thirdLineLength * Math.cos(angle))), 0);
      // Draw arrowhead and label
      ((Graphics2D) aGraphics).rotate(-angle);
      // Rotating by minus the bend angle aligns the x axis with the third leg, so the barbs at
      // (-5, ±5) trail back along it.
      aGraphics.drawLine(0, 0, -5, -5);
      aGraphics.drawLine(0, 0, -5, 5);
      if (!aRevert) {
        // The label sits roughly half the leg back from the tip, inside the gap, with its baseline
        // a quarter of the text height below the line.
        aGraphics.drawString("ENY", -x - labelWidth / 2, labelHeight / 4);
      } else {
        ((Graphics2D) aGraphics).rotate(Math.PI);
        // After the extra half turn the axis points back along the leg, so the gap centre is at +x
        // instead.
        aGraphics.drawString("ENY", x - labelWidth / 2, labelHeight / 4);
      }
    }
    aGraphics.setFont(oldFont);
  }

}
