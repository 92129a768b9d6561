/*
 * Paints a rounded polygon outlined with chevrons and stamps a small drawn symbol over it, centred
 * on the polygon's first point. The symbol is rendered into an off-screen image that is kept until
 * a different symbol size is asked for, so repeated paints at one size reuse it. Hit testing first
 * tries a square the size of that symbol around the first point and otherwise defers to the
 * superclass's polygon test. Which chevron set is used follows the winding that orientation2D
 * reports for the point list.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X322315 extends TLcdSymbologyRoundedPolygonGXYPainter {

  private static final Color lineColor = new Color(0xED, 0x21, 0x69);
  private static final int defaultSize = 64;

  /**
   * A single cached symbol image and the size it was drawn for; createSymbolImage replaces both
   * together whenever the size changes.
   */
  private Image cachedImage;
  private int cachedSize;

  private Stroke chevronStroke;
  private Stroke flippedChevronStroke;

  public TLcdMS2525bMetocGXYPainter3X322315() {
    // Pre-renders the image at 64 pixels, so a style using that size needs no redraw on the first
    // paint.
    cachedImage = createSymbolImage(defaultSize);
    chevronStroke = new TLcdGXYComplexStroke(TLinSymbologyShapeUtility.getChevronShape(true), 25);
    flippedChevronStroke = new TLcdGXYComplexStroke(TLinSymbologyShapeUtility.getChevronShape(false), 25);
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);

    int size = getStyle().getSizeSymbol();
    ILcdPoint p = aPointList.getPoint(0);
    // worldPoint and viewPoint are inherited scratch points, overwritten here with the first point
    // in world and then view pixel coordinates.
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(p, worldPoint);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
    Image image = createSymbolImage(size);
    // Subtracts half the size to centre the image; for example, size 64 at view (100, 100) puts
    // the top-left corner at (68, 68).
    aGraphics.drawImage(image, (int) (viewPoint.getX() - size / 2.0), (int) (viewPoint.getY() - size / 2.0), null);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // Integer half, so an odd size of 9 tests 4 pixels on either side of the point.
      int half_size = getStyle().getSizeSymbol() / 2;
      ILcdPoint p = ((ILcdPointList) getObject()).getPoint(0);
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(p, worldPoint);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      if (
          viewPoint.getX() - half_size <= aGXYContext.getX() &&
          aGXYContext.getX() <= viewPoint.getX() + half_size &&
          viewPoint.getY() - half_size <= aGXYContext.getY() &&
          aGXYContext.getY() <= viewPoint.getY() + half_size
          ) {
        return true;
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    // Reached when the cursor lies outside the square or the first point cannot be transformed.
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  protected Stroke getStroke() {
    int orientation = TLcdCartesian.orientation2D((ILcdPointList) getObject());
    // The value 0 from orientation2D selects the flipped chevrons; any other value selects the
    // regular ones.
    if (orientation == 0) { // orientation 0 => flipped chevron
      return flippedChevronStroke;
    }
    return chevronStroke;
  }

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return lineColor;
  }

  private Image createSymbolImage(int aSize) {
    if (aSize != cachedSize) {
      // The image is two pixels larger than the symbol so the 2-pixel stroke at the edges stays
      // inside; size 64 gives a 66 by 66 image.
      cachedImage = new BufferedImage(aSize + 2, aSize + 2, BufferedImage.TYPE_4BYTE_ABGR);
      cachedSize = aSize;
      Graphics g = cachedImage.getGraphics();

      g.setColor(lineColor);
      ((Graphics2D) g).setStroke(new BasicStroke(2));
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // With size 64 this draws a vertical line at x 33 over the full height, a horizontal line
      // from x 6 to 57 at y 19, and a full ellipse whose 89-pixel box starts at (-12, -25), so the
      // ellipse is partly clipped by the image edges.
      g.drawLine(1+aSize / 2, 0, 1+aSize / 2, 1+aSize);
      g.drawLine((int) (aSize * 0.1), (int) (aSize * 0.3), (int) (aSize * 0.9), (int) (aSize * 0.3));
      g.drawArc(-(int) (aSize * 0.2), -(int) (aSize * 0.4), (int) (aSize * 1.4), (int) (aSize * 1.4), 180, 360);
    }

    return cachedImage;
  }
}
