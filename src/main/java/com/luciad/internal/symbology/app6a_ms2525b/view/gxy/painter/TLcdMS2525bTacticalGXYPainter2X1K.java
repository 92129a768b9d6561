/*
 * Draws a U shape in a local frame: a half arc of diameter aRadius joins a line at x 0 of length
 * aY1 to a line at x -aRadius of length aY2. Each line carries an arrow head, and "RIP" is written
 * along the first line when it is at least 20 px long. Bounds and hit testing add one extra point
 * to the inherited results: the object's third point shifted back by the view-pixel offset from
 * its first point to its second. Both methods reuse the fields modelPoint, viewPoint and
 * connectionPoint, so each call overwrites them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * U-shaped line: a half arc joining two lines that end in arrow heads,
 * with the text "RIP" written along the first line.
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1K
    extends ALcdMS2525bGXYLineUPainter {

  public TLcdMS2525bTacticalGXYPainter2X1K() {
  }

  @Override
  public void paintFrame(
      Graphics aGraphics, int aY1, int aY2, int aRadius, ILcdGXYPen aGXYPen, boolean aRevert,
      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation
  ) throws TLcdOutOfBoundsException {

    ((Graphics2D) aGraphics).setStroke(getStroke());

    // Draw the arc
    aGraphics.drawArc( -aRadius, -aRadius / 2, aRadius, aRadius, aY1 < 0 ? 0 : 180, 180);

    // Draw the crooks
    aGraphics.drawLine(0, -aY1, -5, -aY1 + (aY1 < 0 ? -5 : 5));
    aGraphics.drawLine(0, -aY1, 5,  -aY1 + (aY1 < 0 ?  -5 : 5));
    // The barbs above end 5 px back toward the origin, so the first head at (0, -aY1) points away
    // from the arc. The arc was drawn on the side opposite this line.
    aGraphics.drawLine(0, 0, 0,  -aY1);
    // The second head sits at the base (-aRadius, 0), where the line meets the arc, with its barbs
    // on the same side as the line.
    aGraphics.drawLine(-aRadius, 0, -aRadius - 5, aY2 >= 0 ? -5 : 5);
    aGraphics.drawLine(-aRadius, 0, -aRadius + 5, aY2 >= 0 ? -5 : 5);
    aGraphics.drawLine(-aRadius, 0, -aRadius,  -aY2);

    // Draw the text
    if (aY1 >= 20 || aY1 <= -20) {
      ((Graphics2D) aGraphics).setStroke(thinStroke);

      // The font size is half the radius by integer division; for example, aRadius 40 gives 20.
      int text_height = aRadius/2;
      float text_length = aY1 < 0 ? (-aY1) : aY1;

      Font font = aGraphics.getFont();
      font = font.deriveFont((float) text_height);
      aGraphics.setFont( font );
      FontMetrics fontMetrics = aGraphics.getFontMetrics();
      Rectangle2D r2d = fontMetrics.getStringBounds("RIP", aGraphics);

      // Shrinks the font in proportion so the label fits the line. With size 20, a 30 px line and
      // a 36 px wide label, the new size is 20*30/36, about 16.7, and the bounds are measured
      // again for centring.
      if (r2d.getWidth() > text_length) {
        // The text can't be rotated to fit in the line length
        // so shorten the font instead.
        text_length = (float) (text_height * text_length / r2d.getWidth());
        Font f = aGraphics.getFont();
        f = f.deriveFont(text_length);
        aGraphics.setFont(f);
        fontMetrics = aGraphics.getFontMetrics();
        r2d = fontMetrics.getStringBounds("RIP", aGraphics);
      }

      // Moves to x -aRadius/2, midway between the two lines, and to half the first line's length.
      // The 90 degree turn makes the text run along the line, and aRevert adds a half turn.
      aGraphics.translate( -text_height, -aY1/ 2  );
      ((Graphics2D) aGraphics).rotate(Math.PI / 2.);
      if (aRevert) {
        ((Graphics2D) aGraphics).rotate(Math.PI);
      }

      aGraphics.drawString("RIP", -(int) (r2d.getWidth() / 2.), (int) (r2d.getHeight() / 3.));
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aIndex, ILcdGXYContext aContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mtw = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vtw = aContext.getGXYViewXYWorldTransformation();
    super.boundsSFCT(aGraphics, aIndex, aContext, aBounds);

    // Only objects with at least three points get the extra point. With fewer points, or if a
    // transformation throws TLcdOutOfBoundsException, aBounds keeps what super set.
    ILcdPointList pl = TLinSymbologyPainterUtility.getPointList(getObject());
    int poi_count = pl.getPointCount();

    try {
      // Process the available line segments
      if (poi_count >= 3) {
        ILcdPoint p1 = pl.getPoint(0);
        ILcdPoint p2 = pl.getPoint(1);
        mtw.modelPoint2worldSFCT(p1, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
        mtw.modelPoint2worldSFCT(p2, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        // This is the offset from the first point to the second in view pixels; for example,
        // (100,100) to (110,50) gives (10,-50).
        int ex = connectionPoint.x - viewPoint.x;
        int ey = connectionPoint.y - viewPoint.y;

        p2 = pl.getPoint(2);
        mtw.modelPoint2worldSFCT(p2, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        // Subtracts that offset from the third point, so (200,100) becomes (190,150), which is
        // added to aBounds as view pixel values.
        int xa = connectionPoint.x - ex;
        int ya = connectionPoint.y - ey;

        aBounds.setToIncludePoint2D(xa, ya);
      }
    } catch (TLcdOutOfBoundsException ex) {
    }
  }

  @Override
  public boolean isTouched(
      Graphics aGraphics, int aIndex, ILcdGXYContext aContext
  ) {
    int ctx = aContext.getX();
    int cty = aContext.getY();

    ILcdModelXYWorldTransformation mtw = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vtw = aContext.getGXYViewXYWorldTransformation();

    ILcdPointList pl = TLinSymbologyPainterUtility.getPointList(getObject());
    int poi_count = pl.getPointCount();

    ILcdGXYPen pen = aContext.getGXYPen();

    try {
      // Process the available line segments
      if (poi_count >= 3) {
        ILcdPoint p1 = pl.getPoint(0);
        ILcdPoint p2 = pl.getPoint(1);
        mtw.modelPoint2worldSFCT(p1, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
        mtw.modelPoint2worldSFCT(p2, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        int ex = connectionPoint.x - viewPoint.x;
        int ey = connectionPoint.y - viewPoint.y;

        p2 = pl.getPoint(2);
        mtw.modelPoint2worldSFCT(p2, modelPoint);
        vtw.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        int xa = connectionPoint.x - ex;
        int ya = connectionPoint.y - ey;

        // This is the same derived point as in boundsSFCT, mapped back through world space to
        // model space so the pen can test it within 10 px of the context position.
        vtw.viewXYPoint2worldSFCT(xa, ya, modelPoint);
        mtw.worldPoint2modelSFCT(modelPoint, modelBoundsPoint);

        if (pen.isTouched(modelBoundsPoint, ctx, cty, 10, mtw, vtw)) {
          return true;
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
    }

    // Reached when the extra point is not hit, when there are fewer than three points, or when a
    // transformation fails; the inherited test then decides.
    return super.isTouched(aGraphics, aIndex, aContext);
  }
}
