/*
 * Extends the arrowed line so it also carries two parallel barbs at its start, turned to follow
 * the first segment. Painting draws the line and arrowhead through the superclass and then stamps
 * a cached barb image at the first point. Hit testing checks the two barbs as a rotated Area and
 * then defers to the superclass, which tests the arrowhead and then the line. It reuses the
 * inherited symbolSize, otherViewPoint and viewPoint, so the barbs and the arrowhead share one
 * size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X32273 extends TLcdMS2525bMetocGXYPainter3X32272 {

  private Image barbImage;
  private Polygon barbPolygon;

  public TLcdMS2525bMetocGXYPainter3X32273() {
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    paintBarbs(aGraphics, aMode, aGXYContext, aPointList);
  }


  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      ILcdPointList point_list = (ILcdPointList) getObject();
      if (point_list.getPointCount() > 1) {
        int size = symbolSize;
        int size_2 = size / 2;
        ILcdPoint start_point = point_list.getPoint(0);
        ILcdPoint second_point = point_list.getPoint(1);

        // computeAngle leaves the first point in otherViewPoint and the second in viewPoint, both
        // in view pixels.
        double angle = computeAngle(start_point, second_point, aGXYContext, otherViewPoint, viewPoint);
        // Barbs need the first segment to be at least a full symbolSize long, twice the length the
        // arrowhead needs.
        if (TLcdCartesian.distance2D(otherViewPoint.getX(), otherViewPoint.getY(), viewPoint.getX(), viewPoint.getY()) >= symbolSize) {
          Area area = new Area(createBarbPolygon(size));
          // Adds a copy shifted by half the size, matching the second fillPolygon in
          // createBarbImage.
          area.add(area.createTransformedArea(AffineTransform.getTranslateInstance(size_2, 0)));

          AffineTransform transform = new AffineTransform();
          // Unlike the arrowhead, there is no centring shift: the image's top-left corner sits on
          // the first point, so the barbs lie on the positive-y side of the rotated frame.
          transform.translate((int) otherViewPoint.getX(), (int) otherViewPoint.getY());
          transform.rotate(angle);

          area.transform(transform);

          if (area.intersects(aGXYContext.getX()-1, aGXYContext.getY()-1, 2, 2)) {
            return true;
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    return super.isTouched(aGraphics, aMode, aGXYContext);
  }

  private void paintBarbs(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    if (aPointList.getPointCount() > 1) {
      int size = symbolSize;
      int size_2 = size / 2;
      ILcdPoint start_point = aPointList.getPoint(0);
      ILcdPoint second_point = aPointList.getPoint(1);

      double angle = computeAngle(start_point, second_point, aGXYContext, otherViewPoint, viewPoint);
      if (TLcdCartesian.distance2D(otherViewPoint.getX(), otherViewPoint.getY(), viewPoint.getX(), viewPoint.getY()) >= symbolSize) {
        // Uses the same transform as isTouched, undone in reverse order below so the graphics
        // state is restored.
        aGraphics.translate((int) otherViewPoint.getX(), (int) otherViewPoint.getY());
        ((Graphics2D)aGraphics).rotate(angle);
        Image image = createBarbImage(size);
        aGraphics.drawImage(image, 0, 0, null);
        ((Graphics2D)aGraphics).rotate(-angle);
        aGraphics.translate(-(int) otherViewPoint.getX(), -(int) otherViewPoint.getY());
      }
    }
  }

  private Polygon createBarbPolygon(int aSize) {
    if (barbPolygon == null || aSize != symbolSize) {
      // With size 20 the vertices are (0,9), (9,0), (10,1) and (1,10): a narrow slanted bar
      // running from the lower left to the upper right of a 10-pixel square.
      int[] x = new int[]{0, aSize / 2 - 1, aSize / 2, 1};
      int[] y = new int[]{aSize / 2 - 1, 0, 1, aSize / 2};
      barbPolygon = new Polygon(x, y, x.length);
    }

    return barbPolygon;
  }

  private Image createBarbImage(int aSize) {
    if (barbImage == null || aSize != symbolSize) {
      // The image side is the size plus two; the second barb, starting at x = size/2, reaches x =
      // size, so with size 20 it spans 10 to 20 inside a 22-pixel image.
      barbImage = new BufferedImage(aSize+2, aSize+2, BufferedImage.TYPE_4BYTE_ABGR);
      symbolSize = aSize;
      Graphics g = barbImage.getGraphics();

      g.setColor(getColor(getStyle()));
      ((Graphics2D) g).setStroke(new BasicStroke(2));
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      Polygon arrow = createBarbPolygon(aSize);
      g.fillPolygon(arrow);
      // Shifts by half the size so the second barb sits beside the first; isTouched adds the same
      // offset.
      g.translate(aSize/2, 0);
      g.fillPolygon(arrow);
    }

    return barbImage;

  }
}
