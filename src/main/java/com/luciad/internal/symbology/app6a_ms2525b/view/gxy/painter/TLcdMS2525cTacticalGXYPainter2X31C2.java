/*
 * Draws a cached antenna image centred on each point of the polyline and records a rectangle
 * around each image. It then paints the inherited polyline through a clip that excludes those
 * rectangles, so the line does not cross the images. isTouched asks the inherited hit test first
 * and then these rectangles. It therefore expects paintPoints to have run first and reflects the
 * positions from the latest paint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.awt.Point;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * MS2525c compatible additions
 * <p/> Draws an antenna symbol at every point of the polyline.
 */
class TLcdMS2525cTacticalGXYPainter2X31C2 extends TLcdSymbologyPolylineGXYPainter {
  /**
   * Scratch points reused for each point's model-to-world-to-view conversion; their content holds
   * only for one loop iteration.
   */
  private final Point tempViewPoint = new Point();
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();

  private static final int labelMargin = 3;
  private static final int defaultSize = 64;
  private int cachedSize = defaultSize;
  private Image cachedImage;
  private Color cachedColor;
  /**
   * Hit rectangles in view pixels from the latest paintPoints call, one per point; the list is
   * replaced on each paint.
   */
  private ArrayList<Rectangle2D> touchAreas;

  private Image getSymbolImage(int aSize) {
    // The image is rebuilt only when the requested size or the symbol colour changes. The stroke is
    // read only at build time.
    Color color = getSymbolColor();
    if (cachedImage == null || aSize != cachedSize || !color.equals(cachedColor)) {
      int size = aSize;
      int halvedSize = size / 2;
      // The image is half as wide as it is tall, and its alpha channel leaves undrawn pixels
      // transparent. For size 64 it is 32 by 64, the mast lines meet at (16, 0), and the top bar
      // runs along y = 12 from x = 5 to 27.
      cachedImage = new BufferedImage(halvedSize, size, BufferedImage.TYPE_4BYTE_ABGR);
      cachedSize = aSize;
      cachedColor = color;
      Graphics g = cachedImage.getGraphics();
      ((Graphics2D) g).setStroke(getStroke());
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(color);
      g.drawLine(halvedSize / 3, size, halvedSize / 2, 0);
      g.drawLine(halvedSize * 2 / 3, size, halvedSize / 2, 0);
      g.drawLine(halvedSize / 3, size, halvedSize / 2, size * 4 / 5);
      g.drawLine(halvedSize * 2 / 3, size, halvedSize / 2, size * 4 / 5);
      g.drawLine(halvedSize, size * 4 / 5, halvedSize / 2, 0);
      g.drawLine(halvedSize * 2 / 5, size / 2, halvedSize * 3 / 5, size / 2);
      g.drawLine(5, size / 5, halvedSize - 5, size / 5);
      g.drawLine(5, size / 5, 5, size / 5 + labelMargin);
      g.drawLine(halvedSize - 5, size / 5, halvedSize - 5, size / 5 + labelMargin);
    }
    return cachedImage;
  }

  /**
   * Uses the affiliation colour for the painted object when one is found, and falls back to the
   * style colour otherwise.
   */
  private Color getSymbolColor() {
    Color color
            = TLinSymbologyPainterUtility.getAffiliationColor(getObject(), getStyle());
    if (color != null) {
      return color;
    } else {
      return getStyle().getColor();
    }
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aD, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    int imageSize
            = getStyle().getSizeSymbol();
    Image image = getSymbolImage(imageSize);
    touchAreas = new ArrayList<Rectangle2D>(aPointList.getPointCount());

    for (int i = 0;
         i < aPointList.getPointCount();
         i++) {
      ILcdPoint point = aPointList.getPoint(i);
      aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(point, tempWorldPoint);
      aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(tempWorldPoint, tempViewPoint);
      // Offsets of a quarter and a half of the size centre the image, which is size / 2 wide and
      // size tall. Size 64 at (100, 200) puts the image at (84, 168) and its hit rectangle at (81,
      // 165), sized 38 by 70.
      int left = (int) (tempViewPoint.getX() - imageSize / 4);
      int top = (int) (tempViewPoint.getY() - imageSize / 2);
      aGraphics.drawImage(image, left, top, null);
      //Note that the position of the image depends on its height and width. If the image changes, this code must change accordingly.
      touchAreas.add(new Rectangle2D.Double(left - labelMargin,
                                            top - labelMargin,
                                            imageSize / 2 + 2 * labelMargin,
                                            imageSize + 2 * labelMargin));
    }

    Graphics g = aGraphics.create();
    try {
      // setClip replaces any clip on the copy with the view rectangle minus the image rectangles,
      // so the inherited line is hidden only under the images.
      g.setClip(createClipOutside(touchAreas, aContext));
      super.paintPoints(g, aD, aContext, aPointList);
    } finally {
      g.dispose();
    }
  }

  private Area createClipOutside(ArrayList<Rectangle2D> aList, ILcdGXYContext aContext) {
    Area result;
    ILcdGXYView gxyView
            = aContext.getGXYView();
    int height = gxyView.getHeight();
    int width = gxyView.getWidth();
    result = new Area(new Rectangle2D.Double(0.0, 0.0, width, height));
    for (Rectangle2D rectangle : aList) {
      result.subtract(new Area(rectangle));
    }
    return result;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aD,
                           ILcdGXYContext aContext) {
    boolean result = super.isTouched(aGraphics, aD, aContext);
    if (result) {
      return true;
    }
    // A hit on any image rectangle counts as touching the whole object.
    for (Rectangle2D radioTower : touchAreas) {
      if (radioTower.contains(aContext.getX(), aContext.getY())) {
        return true;
      }
    }
    return false;
  }
}
