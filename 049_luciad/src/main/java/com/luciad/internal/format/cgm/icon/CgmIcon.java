package com.luciad.internal.format.cgm.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.io.TLcdIOUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;

/**
 * <p>This is a class that can read a CGM (Computer Graphics Metafile) file and
 * render it in Java.
 */
@SuppressWarnings("FieldCanBeLocal")
public class CgmIcon implements ILcdIcon, CgmPictureSource, Icon {

  private CgmDocument document;
  private double aspectRatio;
  private int iconHeight;
  private int _width;
  private double baseHeight;
  private double baseWidth;
  private double scaledWidth;
  private double scaledHeight;
  private double scaleX;
  private double scaleY;

  private boolean isLineOnly;
  private CgmPolygonShape lineElement;
  private double lineWidth;

  private TexturePaint fill_paint;
  private Color fillColor;
  private Color backColor;
  private Color _lineColor;
  private Color edgeColor;

  private Color forcedColor;

  private double transparency;

  /**
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // super.clone() makes a shallow copy, so the clone shares the document, paint and colors
      // with this icon.
      throw new InternalError("Clone not support for " + getClass());
    }
  }

  {
    // Runs before every constructor body, so a context document assigned in a constructor is not
    // overwritten. DEFAULT_SIZE is a compile-time constant, so using it above its declaration is
    // valid.
    document = null;
    aspectRatio = 1.0;
    iconHeight = DEFAULT_SIZE;
    _width = DEFAULT_SIZE;

    baseHeight = 0;
    baseWidth = 0;
    scaledWidth = 0;
    scaledHeight = 0;
    scaleX = 0;
    scaleY = 0;

    isLineOnly = false;
    lineElement = null;
    lineWidth = 0.5;

    fill_paint = null;
    fillColor = null;
    backColor = null;
    _lineColor = null;
    edgeColor = null;

    forcedColor = null;
    transparency = 1.0;
  }

  private final static int DEFAULT_SIZE = 300;

  public CgmIcon(String aFileName) throws IOException {
    TLcdIOUtil util = new TLcdIOUtil();
    util.setSourceName(aFileName);
    InputStream inputStream1 = util.retrieveInputStream();
    load(inputStream1, aFileName);
  }

  public CgmIcon(URL url) throws IOException {
    load(url.openStream(), getFilePath(url));
  }

  public CgmIcon(URL url, CgmDocument context) throws IOException {
    document = context;
    load(url.openStream(), getFilePath(url));
  }

  private String getFilePath(URL url) {
    String path = url.getFile();
    // Drops a query string so the path ends with the file name. For example, "/icons/a.cgm?x=1"
    // becomes "/icons/a.cgm".
    int q = path.lastIndexOf('?');
    if (q != -1) {
      path = path.substring(0, q);
    }
    return path;
  }

  protected void load(InputStream is, String desc) throws IOException {
    read(is, desc, this);
  }

  protected void read(InputStream is, String desc, CgmPictureSource loader) throws IOException {
    DataInputStream in = new DataInputStream(is);

    // A document passed in as context is reused; otherwise a new one is created with desc.
    if (document == null) {
      document = new CgmDocument(null, desc);
    }
    document.styleSource = loader;
    document.createReader(in);
    document.is = is;
    document.finishReading();
    // the first picture in the file determines the domain

    CgmIconShapeBuilder pic = document.pictures.firstElement();
    // A zero-width picture would give aspectRatio 0 and an icon width of 0, so the defaults are
    // kept instead.
    if (pic.width != 0) {
      baseHeight = pic.height;
      baseWidth = pic.width;
      scaledWidth = pic.width * pic.scaleFactorX;
      scaledHeight = pic.height * pic.scaleFactorY;
      aspectRatio = Math.abs(scaledWidth / scaledHeight);
      lineWidth = pic.defaultLineWidth;
      // Derives width and scales from the new aspect ratio. For example, scaledWidth 50 and
      // scaledHeight 25 give aspectRatio 2, width 600 and scaleX = scaleY = 12.
      setIconHeight(DEFAULT_SIZE);
    }
    fill_paint = pic.fillTexture;
    fillColor = pic.fillColor;
    backColor = pic.backColor;
    _lineColor = pic.lineColor;
    edgeColor = pic.edgeColor;
    // figure out the single-line case
    if (document.pictures.size() == 1 && pic.shapes.size() == 1) {
      CgmAbstractPrimitive primitive = pic.shapes.firstElement();
      isLineOnly = primitive instanceof CgmPolygonShape && ((CgmPolygonShape) primitive).pointCount == 2;
      if (isLineOnly) {
        lineElement = (CgmPolygonShape) primitive;
      }
    }


  }

  @Override
  public CgmIcon resolveSibling(String num) throws IOException {
    // Replaces the last path component, trying '/' before '\\', and adds ".cgm" unless it is
    // present in any case. "dir/a.cgm" with num "b" gives "dir/b.cgm"; a bare name gives "b.cgm".
    String path = getPath();
    int index = path.lastIndexOf('/');
    if (index < 0) {
      index = path.lastIndexOf('\\');
    }

    if (index < 0) {
      path = num;
    } else {
      path = path.substring(0, index + 1) + num;
    }
    if (!path.toLowerCase().endsWith(".cgm")) {
      path = path + ".cgm";
    }
    return new CgmIcon(path);
  }

  /**
   * this attribute is not initialized by default, but if set,
   * it is used as the forced color when painting the icon
   *
   * @return the forced color
   */
  public Color getForcedColor() {
    return forcedColor;
  }


  public Color getFilledColor() {
    return fillColor;
  }


  public Color getBackColor() {
    return backColor;
  }

  public Color getLineColor() {
    return _lineColor;
  }

  public Color getEdgeColor() {
    return edgeColor;
  }

  /**
   * Returns the first line color set on a primitive of the document, if any.
   *
   * @return the draw color, or null
   */
  public Color getDefaultLineColor() {
    if (document != null) {
      Vector<CgmIconShapeBuilder> pictures = document.getPictures();
      for (CgmIconShapeBuilder picture : pictures) {
        Vector<CgmAbstractPrimitive> primitives = picture.getShapes();
        for (CgmAbstractPrimitive primitive : primitives) {
          Color color = primitive.lineColor;
          if (color != null) {
            return color;
          }
        }
      }
    }
    return null;
  }


  /**
   * Returns the first fill color set on a filled primitive of the document, if any.
   *
   * @return the fill color, or null
   */
  public Color getDefaultFillColor() {
    if (document != null) {
      Vector<CgmIconShapeBuilder> pictures = document.getPictures();
      for (CgmIconShapeBuilder picture : pictures) {
        Vector<CgmAbstractPrimitive> primitives = picture.getShapes();
        for (CgmAbstractPrimitive primitive : primitives) {
          Color color = primitive.fillColor;
          // Only primitives with a positive fillStyle count, so a color on an unfilled primitive
          // is skipped.
          if (color != null && primitive.fillStyle > 0) {
            return color;
          }
        }
      }
    }
    return null;
  }


  public void setForcedColor(Color color) {
    forcedColor = color;
  }

  public void setTransparency(double trans) {
    transparency = trans;
  }

  public double getTransparency() {
    return transparency;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconWidth() {
    return _width;
  }

  public void setIconHeight(int height) {
    iconHeight = height;
    // Width is truncated toward zero. A zero scaledWidth or scaledHeight gives an infinite or NaN
    // scale rather than an exception.
    _width = (int) (iconHeight * aspectRatio);
    scaleX = Math.abs(_width / scaledWidth);
    scaleY = Math.abs(iconHeight / scaledHeight);
  }

  public void setIconWidth(int width) {
    _width = width;
    iconHeight = (int) (_width / aspectRatio);
    scaleX = Math.abs(_width / scaledWidth);
    scaleY = Math.abs(iconHeight / scaledHeight);
  }

  /**
   * Sets the maximum height or width of the icon.
   * The icon will have this maximum width or height
   * (Width of the icon takes preference over height).
   *
   * @param size the icon size
   */
  public void setIconSize(int size) {
    // Width is set first. If the derived height is too large, fitting the height shrinks the
    // width. With aspectRatio 0.5 and size 100, width 100 gives height 200, then height 100 gives
    // width 50.
    setIconWidth(size);
    if (getIconHeight() > size) {
      setIconHeight(size);
    }
  }


  /**
   * reset icon size with a scale factor
   *
   * @param scale a scale factor
   */
  public void setScale(double scale) {
    // baseHeight is the picture height before its Y scale factor is applied.
    setIconHeight((int) (baseHeight * scale));
  }

  public double getLineWidth() {
    return lineWidth;
  }

  public double getScaleX() {
    return scaleX;
  }

  private boolean showTestPattern = false;

  /**
   * icon implementation
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Uses the stored transparency and forced color, and never a fixed scale.
    paintWithTransparencyAndColor(c, g, x, y, transparency, false, forcedColor);
  }

  /**
   * paint the icon at a location using the icon's transparency
   *
   * @param c            a component
   * @param g            a graphics
   * @param x            paint location
   * @param y            paint location
   * @param fixed        for a constant scale, if not for auto-scaling
   */
  public void paintAt(Component c, Graphics g, int x, int y, boolean fixed) {
    paintWithTransparency(c, g, x, y, transparency, fixed);
  }


  /**
   * paint the icon at a location using a certain transparency factor capability
   *
   * @param c            a component
   * @param g            a graphics
   * @param x            paint location
   * @param y            paint location
   * @param transparency alpha factor if needed
   * @param fixed        for a constant scale, if not for auto-scaling
   */
  public void paintWithTransparency(Component c, Graphics g, int x, int y, double transparency, boolean fixed) {
    // Passes no color, so a forced color set on the icon is ignored here.
    paintWithTransparencyAndColor(c, g, x, y, transparency, fixed, null);
  }

  /**
   * paint the icon with a color fill, generally used to render a selection or object use
   *
   * @param c             a component
   * @param g             a graphics
   * @param x             paint location
   * @param y             paint location
   * @param transparency  alpha factor if needed
   * @param fixed         for a constant scale, if not for auto-scaling
   * @param selectedColor a color forced to the icon used for selection color for example
   */
  public void paintWithTransparencyAndColor(Component c, Graphics g, int x, int y, double transparency, boolean fixed, Color selectedColor) {
    if (showTestPattern) {
      drawLineSegment(null, g, x, y + 200, x + 200, y);
      drawLineSegment(null, g, x + 200, y, x + 400, y + 200);
      drawLineSegment(null, g, x + 200, y + 400, x, y + 200);
      drawLineSegment(null, g, x + 400, y + 200, x + 200, y + 400);
      drawLineSegment(null, g, x + 50, y + 400, x + 50, y + 600);
      drawLineSegment(null, g, x + 150, y + 600, x + 150, y + 400);
      drawLineSegment(null, g, x + 200, y + 450, x + 400, y + 450);
      drawLineSegment(null, g, x + 400, y + 550, x + 200, y + 550);
      return;
    }

    // The target component is set and reading is finished before every draw.
    document.target = c;
    document.finishReading();
    // The translation is undone after drawing, so the caller's origin is kept.
    g.translate(x, y);
    // The smaller scale keeps the aspect ratio and fits both the icon width and height.
    double _factor = Math.min(scaleX, scaleY);

    document.draw(g, _factor, _factor, transparency, fixed, selectedColor);
    g.translate(-x, -y);
  }

  /**
   * If the image is only a line,
   * then this method draws the line-element over the given segment.
   * Otherwise the document's current symbol, if any, is drawn.
   *
   * @param c  the component
   * @param g  the graphics
   * @param x1 line x start
   * @param y1 line y start
   * @param x2 line x end
   * @param y2 line y end
   * @see #isLine
   * @see #drawPolyline
   */
  public void drawLineSegment(Component c, Graphics g, int x1, int y1, int x2, int y2) {
    drawLineSegmentWithColor(c, g, x1, y1, x2, y2, null);
  }

  /**
   * If the image is only a line,
   * then this method draws the line-element over the given segment.
   * Otherwise the document's current symbol, if any, is drawn when
   * one of the end points lies in the clip area.
   *
   * @param c             the component
   * @param g             the graphics
   * @param x1            line x start
   * @param y1            line y start
   * @param x2            line x end
   * @param y2            line y end
   * @param selectedColor the override color
   * @see #isLine
   * @see #drawPolyline
   */
  public void drawLineSegmentWithColor(Component c, Graphics g, int x1, int y1, int x2, int y2, Color selectedColor) {
    document.target = c;
    document.finishReading();
    if (isLineOnly) {
      lineElement.drawLine(g, x1, y1, x2, y2, selectedColor);
    } else if (document.currentSymbol != null) {
      Rectangle r = g.getClipBounds();
      // A null clip means nothing is clipped. Only the end points are tested, so a segment
      // crossing the clip with both ends outside is not drawn.
      if (r == null || r.contains(x1, y1) || r.contains(x2, y2)) {
        document.currentSymbol.drawSegment(g, x1, y1, x2, y2, selectedColor);
      }
    }
  }


  public boolean isLine() {
    // Also true when the document has a current symbol, which then draws the segments.
    return isLineOnly || document.currentSymbol != null;
  }


  public void drawPolyline(Component c, Graphics g, int[] x, int[] y, int npoints, boolean closed) {
    drawPolylineWithColor(c, g, x, y, npoints, closed, null);
  }

  public void drawPolylineWithColor(Component c, Graphics g, int[] x, int[] y, int npoints, boolean closed, Color selectedColor) {
    document.target = c;
    document.finishReading();
    if (isLineOnly) {
      lineElement.drawPolyline(g, x, y, npoints, closed, selectedColor);
    } else if (document.currentSymbol != null) {
      document.currentSymbol.drawPolyline(g, x, y, npoints, closed, selectedColor);
    }
  }

  public void fillPolygon(Component c, Graphics g, int[] xPoints, int[] yPoints,
                          int nPoints) {
    fillPolygonWithColor(c, g, xPoints, yPoints, nPoints, null);
  }


  public void fillPolygonWithColor(Component c, Graphics g, int[] xPoints, int[] yPoints,
                                   int nPoints, Color selectedColor) {
    document.target = c;
    document.finishReading();

    // A fill texture takes precedence and ignores selectedColor. With neither texture nor fill
    // color, nothing is drawn. The previous paint or color is restored.
    if (fill_paint != null) {
      Paint ps = ((Graphics2D) g).getPaint();
      ((Graphics2D) g).setPaint(fill_paint);
      g.fillPolygon(xPoints, yPoints, nPoints);
      ((Graphics2D) g).setPaint(ps);
    } else if (fillColor != null) {
      Color cc = g.getColor();
      g.setColor(selectedColor != null ? selectedColor : fillColor);
      g.fillPolygon(xPoints, yPoints, nPoints);
      g.setColor(cc);
    }
  }

  public String getPath() {
    return document.filename;
  }


}
