/*
 * Paints a rounded buffer of fixed width around a line. The two smoothed contour lines are drawn
 * in black, and the closed outline between them is filled with a vertical-line texture when
 * getTexture returns one. Painting, hit testing and bounds all go through buildBufferPaths. It
 * takes world-space contours from the symbol's cache, or builds them with buildBufferContours, and
 * then turns them into view-space paths in bodyPath and contourPath. Those two fields are shared
 * scratch state, overwritten on every call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X32164 extends ALcdSymbologyRoundedBufferGXYPainter {

  /**
   * This colour is shared by every instance and sets both the line colour and the texture colour.
   */
  private static java.awt.Color color = Color.black;

  /**
   * Buffered texture to be filled.
   */
  private BufferedImage texture;
  /**
   * Holds both contour lines in view coordinates; they are drawn as polylines and used for bounds
   * and line hits.
   */
  private TLcdAWTPath bodyPath = new TLcdAWTPath();
  /**
   * Holds the single closed outline in view coordinates; it is filled with the texture and used
   * for area hits.
   */
  private TLcdAWTPath contourPath = new TLcdAWTPath();
  /**
   * A scratch rectangle reused by boundsSFCT.
   */
  private Rectangle bounds = new Rectangle();

  public TLcdMS2525bMetocGXYPainter3X32164() {
    super(true);
  }

  @Override
  protected Stroke getStroke() {
    return defaultStroke;
  }

  @Override
  public void paintLine(Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // When mode bit 0x40 is set and the symbol is cacheable, the call only clears the symbol's
    // cache and paints nothing.
    if ((((aMode & 0x40) == 64)
        && symbolObject instanceof ILcdCache)) {
      ((ILcdCache) symbolObject).clearCache();
    } else {
      // The width comes from the symbol object; the aWidth argument is not used.
      double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
      buildBufferPaths(aPointList, aMode, width, aGXYContext, bodyPath, contourPath);
      // The hints are saved here and restored at the end. The stroke, colour and paint set below
      // stay on aGraphics.
      RenderingHints old_hints = ((Graphics2D) aGraphics).getRenderingHints();
      ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      ((Graphics2D) aGraphics).setStroke(getStroke());
      aGraphics.setColor(color);
      bodyPath.drawPolyline(aGraphics);
      BufferedImage image = getTexture();
      // A null texture skips the fill and leaves only the two contour lines.
      if (image != null) {
        ((Graphics2D) aGraphics).setPaint(new TexturePaint(image,
                                                           new Rectangle(0, 0,
                                                                         image.getWidth(),
                                                                         image.getHeight())));
        // The TexturePaint above anchors its tiles at the view origin, one tile per image width
        // and height, so the hatching does not move with the shape.
        contourPath.fillPolygon(aGraphics);
      }
      ((Graphics2D) aGraphics).setRenderingHints(old_hints);
    }
  }

  /**
   * A hit is a point within 3 pixels of either contour line, or inside the outline when a texture
   * is present. With mode bit 0x20 set, the superclass test is tried last.
   */
  @Override
  public boolean isTouched(Graphics aGraphics_sfct, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
    buildBufferPaths(points, aMode, width, aGXYContext, bodyPath, contourPath);
    if (bodyPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), 3)) {
      return true;
    }
    // Without a texture, as in subclasses that return null, clicks inside the unfilled outline do
    // not count.
    if (getTexture() != null && contourPath.polygonContains(aGXYContext.getX(), aGXYContext.getY())) {
      return true;
    }
    if ((aMode & 0x20) != 0) {
      return super.isTouched(aGraphics_sfct, aMode, aGXYContext);
    }
    return false;
  }

  /**
   * The bounds are those of the view-space contour lines. The outline reuses exactly their
   * vertices, so it would add nothing.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics_sfct,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aEditableBounds) throws TLcdNoBoundsException {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
    buildBufferPaths(points, aMode, width, aGXYContext, bodyPath, contourPath);
    bodyPath.calculateAWTBoundsSFCT(bounds);
    aEditableBounds.move2D(bounds.getX(), bounds.getY());
    aEditableBounds.setHeight(bounds.getHeight());
    aEditableBounds.setWidth(bounds.getWidth());
  }

  /**
   * Index 0 of the world-space result becomes the body path and index 1 becomes the contour path.
   * Both outputs are reset first, so an empty build leaves them empty.
   */
  private void buildBufferPaths(ILcdPointList aPointList,
                                int aMode,
                                double aWidth,
                                ILcdGXYContext aGXYContext,
                                ILcdAWTPath aAWTBufferBodyPathSFCT,
                                ILcdAWTPath aAWTBufferContourPathSFCT) {

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    pen.resetPosition();
    aAWTBufferBodyPathSFCT.reset();
    aAWTBufferContourPathSFCT.reset();

    ILcdGeneralPath[] path = null;

    // The cache is keyed by layer, so each layer keeps its own contours. Whatever is stored there
    // must be a CachedContour, or the cast fails.
    CachedContour object =
        (symbolObject instanceof ILcdCache) ? (CachedContour) ((ILcdCache) symbolObject).getCachedObject(aGXYContext.getGXYLayer()) : null;

    // Reuse requires the same corner smoothness, width and symbol code, plus a context that
    // matches accepts; otherwise the paths are rebuilt and the entry is replaced.
    if (object != null &&
        object.matches(getStyle().getCornerSmoothness(),
                          aWidth,
                          TLinSymbologyPainterUtility.getCode(symbolObject),
                          aGXYContext)) {

      // The cached paths are in world coordinates, and the view transformation below is applied to
      // them on every call.
      path = ((ILcdGeneralPath[]) object.getObjects());

    } else {

      path = new TLcdGeneralPath[]{
          new TLcdGeneralPath(),
          new TLcdGeneralPath()
      };
      buildBufferContours(aPointList, aWidth, aGXYContext, path[0], path[1]);

      // Only symbols that implement ILcdCache are cached; others are rebuilt on every paint, hit
      // test and bounds query.
      if (symbolObject instanceof ILcdCache) {
        ((ILcdCache) symbolObject).insertIntoCache(
            aGXYContext.getGXYLayer(),
            new CachedContour(
                path,
                getStyle().getCornerSmoothness(),
                aWidth,
                TLinSymbologyPainterUtility.getCode(symbolObject),
                aGXYContext)
        );
      }

    }

    // The world-to-view conversion runs on every call, including cache hits.
    pen.appendGeneralPath(path[0], vwt, aAWTBufferBodyPathSFCT);
    pen.appendGeneralPath(path[1], vwt, aAWTBufferContourPathSFCT);

  }

  /**
   * Writes, in world coordinates, the two smoothed contour lines into the body path, and a closed
   * outline through all their vertices into the contour path.
   */
  private void buildBufferContours(ILcdPointList aAxis,
                                   double aWidth,
                                   ILcdGXYContext aGXYContext,
                                   ILcdGeneralPath aGeneralBufferBodyPathSFCT,
                                   ILcdGeneralPath aGeneralBufferContourPathSFCT) {

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();
    aGeneralBufferBodyPathSFCT.reset();
    aGeneralBufferContourPathSFCT.reset();

    TLcdGeneralPath axispath = new TLcdGeneralPath();
    // The axis is converted from model to world coordinates before the buffer is computed.
    pen.appendPointList(aAxis, mwt, axispath);

    TLcdGeneralPath uppercontourpath = new TLcdGeneralPath();
    TLcdGeneralPath lowercontourpath = new TLcdGeneralPath();

    buildRoundedBuffer(
        axispath,
        aWidth,
        uppercontourpath,
        lowercontourpath,
        null);

    // Only an axis with one sub-path of at least two points produces output. An empty list, a
    // single point or a multi-part axis leaves both outputs empty, so nothing is painted or hit.
    if (axispath.subPathCount() == 1 &&
        axispath.subPathLength(0) >= 2) {

      // The upper contour is written into the body path first and the lower contour second; the
      // loops below rely on that order.
      smoothCorners(
          uppercontourpath,
          aGeneralBufferBodyPathSFCT);
      smoothCorners(
          lowercontourpath,
          aGeneralBufferBodyPathSFCT);

      // Outline: the first half of the sub-paths forwards, then the second half backwards.
      for (int i = 0; i < aGeneralBufferBodyPathSFCT.subPathCount() / 2; i++)
        for (int j = 0; j < aGeneralBufferBodyPathSFCT.subPathLength(i); j++) {
          if ((i == 0) & (j == 0)) {
            aGeneralBufferContourPathSFCT.moveTo(aGeneralBufferBodyPathSFCT.getX(i, j),
                                                 aGeneralBufferBodyPathSFCT.getY(i, j));
          }
          aGeneralBufferContourPathSFCT.lineTo(aGeneralBufferBodyPathSFCT.getX(i, j),
                                               aGeneralBufferBodyPathSFCT.getY(i, j));
        }

      // With two sub-paths, the outline runs forward along sub-path 0 and back along sub-path 1,
      // closing the ring. With three, sub-path 0 runs forward and then sub-paths 2 and 1 run
      // backward.
      for (int i = aGeneralBufferBodyPathSFCT.subPathCount() - 1; i >= aGeneralBufferBodyPathSFCT.subPathCount() / 2; i--)
        for (int j = aGeneralBufferBodyPathSFCT.subPathLength(i) - 1; j >= 0; j--) {
          aGeneralBufferContourPathSFCT.lineTo(aGeneralBufferBodyPathSFCT.getX(i, j),
                                               aGeneralBufferBodyPathSFCT.getY(i, j));
        }

    }

  }

  /**
   * Returns the texture used to fill the buffer, or null to fill nothing.
   */
  protected BufferedImage getTexture() {
    // The texture is built once per instance in the shared class colour and reused for every fill.
    if (texture == null) {
      texture = TLinFillTextures
          .toImage(TLinFillTextures.createVerticalLineTexture(color));
    }
    return texture;
  }


}
