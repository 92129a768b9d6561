/*
 * Paints a tactical area whose points after the first are filled with a tiled diagonal-line
 * texture, and draws a symbol icon centred on the view position of the first point. The symbol
 * object is built once in the constructor by the overridable createSymbolObject. Its type selects
 * the MS2525b or APP6A icon provider, which renders it into a BufferedImage that is cached for one
 * size at a time. setObject copies the current style into both providers and the inner area
 * painter, so it has to run before painting or touch tests. isTouched tests the symbol first and
 * tests the area only when the symbol misses.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A painter for a tactical area that is filled with a diagonal-line texture and shows a symbol at its first point.
 */
class TLcdMS2525bTacticalGXYPainter2X344 extends ALcdMS2525bGXYLinePolygonMiddlePainter {

  /**
   * Inner painter for the filled area; one instance is reused, and its object is replaced with a
   * sub point list before each paint or touch test.
   */
  private TLcdMS2525b2X344AreaPainter areaPainter;

  /**
   * Created once and shared by rendering and touch tests; isTouched moves it to the shape's first
   * point each time it runs.
   */
  private Object symbolObject;

  /**
   * Two provider/painter pairs; renderIcon picks one by whether the symbol object is
   * ILcdMS2525bCoded, isTouched by whether it is ILcdMS2525bShape.
   */
  private TLcdMS2525bObjectIconProvider objectIconProvider;
  private TLcdMS2525bGXYIconPainter objectIconPainter;
  private TLcdAPP6AObjectIconProvider app6aIconProvider;
  private TLcdAPP6AGXYIconPainter app6aIconPainter;

  /**
   * cachedImage always holds the icon rendered for cachedSize; the constructor renders size 64 so
   * a first draw at that size needs no new rendering.
   */
  private int cachedSize = 64;
  private BufferedImage cachedImage;

  public TLcdMS2525bTacticalGXYPainter2X344() {
    super(5, 5);
    areaPainter = new TLcdMS2525b2X344AreaPainter();
    objectIconProvider = new TLcdMS2525bObjectIconProvider();
    objectIconPainter = new TLcdMS2525bGXYIconPainter();
    objectIconPainter.setIconProvider(objectIconProvider);
    app6aIconProvider = new TLcdAPP6AObjectIconProvider();
    app6aIconPainter = new TLcdAPP6AGXYIconPainter();
    app6aIconPainter.setIconProvider(app6aIconProvider);
    // The symbol object must exist before renderIcon runs, because renderIcon chooses the provider
    // from its type.
    symbolObject = createSymbolObject();
    cachedImage = renderIcon(cachedSize);
  }


  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Keeps the providers' symbol size in line with the new object's style; renderIcon later
    // overwrites the same default-style size with the size it is asked for.
    objectIconProvider.getDefaultStyle().setSizeSymbol(getStyle().getSizeSymbol());
    app6aIconProvider.getDefaultStyle().setSizeSymbol(getStyle().getSizeSymbol());
    areaPainter.setDefaultStyle(getStyle());
  }

  Object createSymbolObject() {
    // Subclasses override this to swap the symbol; it is called from the constructor, so overrides
    // must not rely on their own fields.
    return new TLcdEditableMS2525bObject("G*M*NZ----****X");
  }


  @Override
  public void paintPoints(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aContext,
                          ILcdPointList aPointList) throws TLcdOutOfBoundsException {

    //We can assume a point-list with at least one point in it
    ILcdPoint point = aPointList.getPoint(0);

    // The first point goes from model to world, then from world to view, leaving its pixel
    // position in connectionPoint for drawSymbol.
    ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    // Transform the point to the view coordinates.
    modelWorldTransformation.modelPoint2worldSFCT(point, modelPoint);
    viewWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

    //If the area painter has enough points to paint it
    if (aPointList.getPointCount() >= 4) {

      // Passing 1 and the point count builds an object whose points start at index 1, so the area
      // leaves out the symbol's anchor point; at least four points leaves at least three for the
      // area.
      Object objectWithSubPointList = TLinSymbologyPainterUtility.getObjectWithSubPointList(
          getObject(), getStyle(), 1, aPointList.getPointCount()
      );
      areaPainter.setObject(objectWithSubPointList);
      areaPainter.paint(aGraphics, aMode, aContext);
    }

    // Drawn after the area so the symbol lies on top of the fill.
    drawSymbol(aGraphics, connectionPoint.x, connectionPoint.y, getStyle().getSizeSymbol());
  }

  /*
   * Nothing is painted per line segment.
   */
  @Override
  public void paintSegment(Graphics aGraphics, int lineSegmentLength, ILcdGXYPen aGXYPen, boolean isFirstLineSegment, boolean isRotationInversed, ILcdModelXYWorldTransformation aMWTransformation, ILcdGXYViewXYWorldTransformation aGVTransformation) throws TLcdOutOfBoundsException {
  }

  /**
   * The symbol is moved to the first point before the test because the icon painters locate the
   * icon from the object's own position. The area is tested only when the symbol is missed and
   * there are at least four points, so a hit on the symbol ends the test.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {

    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());

    // Place the symbol at the first point.
    ((ILcd2DEditableShape) symbolObject).move2D(pointList.getPoint(0));

    boolean isTouched;
    //The icon painters create an icon based on the object that is passed. A shape is associated with a location...
    if (symbolObject instanceof ILcdMS2525bShape) {
      objectIconPainter.setObject(symbolObject);
      isTouched = objectIconPainter.isTouched(aGraphics, aMode, aContext);
    } else {
      app6aIconPainter.setObject(symbolObject);
      isTouched = app6aIconPainter.isTouched(aGraphics, aMode, aContext);
    }

    if (!isTouched && pointList.getPointCount() >= 4) {
      Object objectWithSubPointList = TLinSymbologyPainterUtility.getObjectWithSubPointList(
          getObject(), getStyle(), 1, pointList.getPointCount()
      );
      areaPainter.setObject(objectWithSubPointList);
      isTouched |= areaPainter.isTouched(aGraphics, aMode, aContext);
    }

    return isTouched;
  }

  /**
   * Draws the cached symbol image centered at a given location.
   */
  @Override
  public void drawSymbol(Graphics aGraphics, int aX, int aY, int aSize) {
    BufferedImage image = getSizedImage(aSize);
    // Centres the image on the point: a 128 by 128 image drawn for (200, 150) has its top-left
    // corner at (136, 86).
    aGraphics.drawImage(image, aX - image.getWidth()/2, aY - image.getHeight()/2, null);
  }

  /**
   * Renders the icon into an image twice its width and height, and returns null when the provider
   * gives no icon. A plain 64 by 64 icon is painted at (32, 32), so it spans 32 to 96 and its
   * centre sits at the image centre (64, 64). An anchored icon is offset by its anchor x and by
   * its height minus its anchor y instead.
   */
  private BufferedImage renderIcon(int aSize) {

    BufferedImage image = null;

    ILcdIcon icon;
    if (symbolObject instanceof ILcdMS2525bCoded) {
      objectIconProvider.getDefaultStyle().setSizeSymbol(aSize);
      icon = objectIconProvider.getIcon(symbolObject);
    } else {
      app6aIconProvider.getDefaultStyle().setSizeSymbol(aSize);
      icon = app6aIconProvider.getIcon(symbolObject);
    }

    if (icon != null) {
      image = new BufferedImage(icon.getIconWidth()*2, icon.getIconHeight()*2, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics graphics = image.getGraphics();
      //An anchored icon is positioned by its anchor point...
      if (icon instanceof ILcdAnchoredIcon) {
        Point anchorPoint = new Point();
        ((ILcdAnchoredIcon) icon).anchorPointSFCT(anchorPoint);
        icon.paintIcon(null, graphics, (int)anchorPoint.getX(), icon.getIconHeight() - (int)anchorPoint.getY());
      } else {
        //...or otherwise anchored to the center.
        icon.paintIcon(null, graphics, icon.getIconWidth()/2, icon.getIconHeight()/2);
      }
    }

    return image;

  }

  /**
   * Only one size is cached, so drawing at alternating sizes renders the icon again on each
   * change.
   */
  private BufferedImage getSizedImage(int aSize) {
    if (aSize != cachedSize) {
      cachedImage = renderIcon(aSize);
      cachedSize = aSize;
    }
    return cachedImage;
  }

  @Override
  public Rectangle getPointBounds(Point aPoint) throws TLcdNoBoundsException {
    // The width is four fifths of the symbol size, using integer division, and the box sits above
    // the point, centred horizontally. For example, size 50 at (100, 100) gives width 40 and the
    // rectangle (80, 50, 40, 50).
    int height = getStyle().getSizeSymbol();
    int width = 4 * height / 5;
    return new Rectangle(aPoint.x - width / 2, aPoint.y - height, width, height);
  }


  /**
   * Area painter that fills the area with a diagonal-line texture.
   */
  private class TLcdMS2525b2X344AreaPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

    /**
     * A new 10-pixel tile is built in the current style colour on each call; anchoring the
     * TexturePaint at (aAnchorX, aAnchorY) makes the tiling start from that pixel.
     */
    @Override
    protected Paint createFillPaint(int aAnchorX, int aAnchorY) {
      BufferedImage image = toSwatchImage(getColor(getStyle()));
      return new TexturePaint(image, new Rectangle(aAnchorX, aAnchorY, image.getWidth(), image.getHeight()));
    }

    //Returns the image of a diagonal line, drawn in the given color.
    private BufferedImage toSwatchImage(Color aColor) {
        return new TLcdMS2525bDiagonalLineImage(aColor);
      }
  }

  //Creates a diagonal line image, which is afterwards used for defining the texture fill style.
  private class TLcdMS2525bDiagonalLineImage extends BufferedImage {
    protected static final int IMAGE_SIZE = 10; // Square tile size.
    protected final Color transparent = new Color(0, 0, 0, 0); // Transparent color.

    public TLcdMS2525bDiagonalLineImage(Color aColor) {
      super(IMAGE_SIZE, IMAGE_SIZE, TYPE_INT_ARGB);
      paintSwatch(aColor);
    }

    private void paintSwatch(Color aColor) {
      // Paint the background transparent.
      Graphics g = getGraphics();
      g.setColor(transparent);
      g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);

      // Draw the diagonal line.
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(aColor);
      // The line runs corner to corner, from bottom-left to top-right, so diagonally adjacent
      // tiles join into continuous stripes.
      g.drawLine(0, 9, 9, 0);
    }
  }
}
