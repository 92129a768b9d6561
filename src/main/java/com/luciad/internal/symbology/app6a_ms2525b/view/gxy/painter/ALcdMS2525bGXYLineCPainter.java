package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Abstract class of two-point lines drawn as arcs around the first point.
 */
abstract class ALcdMS2525bGXYLineCPainter extends ALcdMS2525bGXYLineIPainter {
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();
  protected double sizeCoef;

  public ALcdMS2525bGXYLineCPainter(double coef) {
    super(2);
    sizeCoef = coef;
  }

  /**
   * Calculates the bounds of the object that is set with the setObject()
   *
   * @param aGraphics            the <code>Graphics</code> in which the bounds are to be calculated.
   * @param aMode                Specifies the of the object
   *                             to calculate the bounds of.
   * @param aGXYContext          the <code>ILcdGXYContext</code>
   * @param aModelSFCT           the bounds to update, in view coordinates.
   * @throws com.luciad.util.TLcdNoBoundsException
   *          if the bounds cannot be calculated.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aModelSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    // The superclass bounds remain only when there are fewer than two points. Otherwise they are
    // overwritten by a square in view coordinates centred on the first point.
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aModelSFCT);
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(this.getObject());
    int n = points.getPointCount();

    try {
      if (n >= 2) {
        ILcdPoint p1 = points.getPoint(0);
        ILcdPoint p2 = points.getPoint(1);

        modelXYWorldTransformation.modelPoint2worldSFCT(p1, tempWorldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);

        modelXYWorldTransformation.modelPoint2worldSFCT(p2, tempWorldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);

        int dx = viewPoint2.x - viewPoint1.x;
        int dy = viewPoint2.y - viewPoint1.y;
        // Truncated to whole pixels.
        int l = (int) Math.sqrt(dx * dx + dy * dy);
        int hotSize = aGXYContext.getGXYPen().getHotPointSize();

        if (sizeCoef > 1) {
          l = (int) (l * sizeCoef);
        }

        // The half side is the point distance, enlarged by sizeCoef only when sizeCoef > 1, plus
        // the hot point size. For example, with distance 100, coefficient 1.5 and hot size 5, the
        // square is 310 pixels wide and starts 155 pixels left of the first point.
        aModelSFCT.move2D(viewPoint1.x - l - hotSize, viewPoint1.y - l - hotSize);
        aModelSFCT.setHeight(2 * (l + hotSize));
        aModelSFCT.setWidth(2 * (l + hotSize));
      }
    } catch (TLcdOutOfBoundsException e) {
      // Ignore.
    }
  }

  /**
   * Indicates whether the ring around the first model point of the line, between the distance to the
   * second point and that distance scaled by the size coefficient, touches the mouse position of the context.
   * Otherwise the result of the super implementation is returned.
   *
   * @param aGraphics         the graphics object that can be used to query font metrics
   * @param aMode             the buffer mode
   * @param aGXYContext       the GXYContext that the buffer is painted on
   * @return <code>true</code> if the ring around the first model point touches the mouse position; otherwise the result of the super implementation.
   */
  public boolean isTouched(Graphics aGraphics, int aMode,  ILcdGXYContext aGXYContext) {

    int mouseX = aGXYContext.getX();
    int mouseY = aGXYContext.getY();

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(this.getObject());
    int n = points.getPointCount();

    try {
      if (n >= 2) {
        ILcdPoint p1 = points.getPoint(0);
        ILcdPoint p2 = points.getPoint(1);

        modelXYWorldTransformation.modelPoint2worldSFCT(p1, tempWorldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);

        modelXYWorldTransformation.modelPoint2worldSFCT(p2, tempWorldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);

        int dx = viewPoint2.x - viewPoint1.x;
        int dy = viewPoint2.y - viewPoint1.y;

        int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
        // The sensitivity widens the inner radius of the ring.
        int l = (int) Math.sqrt(dx * dx + dy * dy) + sensitivity;

        dx = mouseX - viewPoint1.x;
        dy = mouseY - viewPoint1.y;

        int L = (int) Math.sqrt(dx * dx + dy * dy);

        // The touch ring lies between l and l * sizeCoef, in whichever order the coefficient
        // implies. For example, with distance 100, sensitivity 3 and coefficient 1.2, the symbol
        // is touched for 103 <= L <= 123.6. Any exception falls through to the superclass test.
        if (sizeCoef >= 1) {
          if (L <= l * sizeCoef && L >= l) {
            return true;
          }
        } else if (L >= l * sizeCoef && L <= l) {
          return true;
        }
      }
    } catch (Exception e) {
      // Ignore.
    }
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }

  void drawGappedArc(Graphics aGraphics, int aLength, int gap) {
    drawGappedArcRotated(aGraphics, aLength, gap, 0);
  }

  void drawGappedArcRotated(Graphics aGraphics, int aLength, int aGap, int aAdditionalRotation) {
    // Arcs are centred on the origin, so the caller must translate to the first point. The gap in
    // pixels becomes gap / radius radians, so a gap of 20 at radius 100 is about 11 degrees. Radii
    // of 20 or less get one arc with a fixed 30-degree opening.
    if (aLength > 20) {
      int angleGap = (int) Math.toDegrees(aGap / (double) aLength);
      aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 30, 165 - angleGap - aAdditionalRotation);
      aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 195 + angleGap - aAdditionalRotation, 165 - angleGap + aAdditionalRotation);
    } else {
      aGraphics.drawArc(-aLength, -aLength, 2 * aLength, 2 * aLength, 30, 330);
    }
  }

  void drawLabelOnArc(Graphics aGraphics, Rectangle2D aStringBounds, int aLength, double aAngle, String aText) {
    drawLabelOnArcRotated(aGraphics, aStringBounds, aLength, aAngle, aText, 0);
  }

  void drawLabelOnArcRotated(Graphics aGraphics, Rectangle2D aStringBounds, int aLength, double aAngle, String aText, int aAdditionalRotation) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      // A clockwise screen rotation of 165 degrees equals drawArc's counterclockwise 195 degrees,
      // the centre of the gap left by drawGappedArc. The extra rotation moves label and gap by the
      // same amount.
      tempGraphics.rotate(Math.toRadians(165));
      tempGraphics.rotate(Math.toRadians(aAdditionalRotation));
      tempGraphics.setFont(tempGraphics.getFont().deriveFont(15f));
      tempGraphics.setStroke(lineStroke);

      double textAngle = aAngle + Math.toRadians(165);
      // Past PI, the text is turned the other way so it is not drawn upside down.
      boolean flipText = textAngle > Math.PI;

      tempGraphics.translate(aLength, 0);

      // After moving out to the radius, the ±90 rotation lays the text tangent to the arc, centred
      // on half the string width.
      tempGraphics.rotate(Math.toRadians(flipText ? 90 : -90));

      tempGraphics.drawString(aText, -(int) (aStringBounds.getWidth() / 2) - 4, 5);
    } finally {
      tempGraphics.dispose();
    }
  }

  /**
   * Two 10-pixel strokes meet at (0, aLength) after the rotation. The opposite head uses 270
   * degrees and mirrored strokes.
   */
  void drawArrowHead(Graphics aGraphics, int aLength) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.rotate(Math.toRadians(240));
      tempGraphics.drawLine(0, aLength, 10, aLength - 10);
      tempGraphics.drawLine(0, aLength, 10, aLength + 10);
    } finally {
      tempGraphics.dispose();
    }
  }

  void drawOppositeArrowHead(Graphics aGraphics, int aLength) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.rotate(Math.toRadians(270));
      tempGraphics.drawLine(0, aLength, -10, aLength - 10);
      tempGraphics.drawLine(0, aLength, -10, aLength + 10);
    } finally {
      tempGraphics.dispose();
    }
  }
}
