/*
 * Loads a CGM stream through a CGMReader and exposes the first picture as an icon whose size
 * follows the picture's aspect ratio. Construction reads the data, then takes the size, vertical
 * offset and colors from the first picture. It also notes when there is exactly one picture
 * holding one line primitive. Each paint method stores the component on the reader and calls
 * finishReading, then hands drawing to the reader, that single primitive or the reader's line
 * renderer. setIconHeight and setIconWidth keep factorX and factorY in step with the icon size.
 */
package com.luciad.internal.format.cgm.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Icon for CGM files.
 */
public class TLinCGMIconImpl implements ILcdAnchoredIcon, ILcdIcon, CGMIconLoader, Icon{

  /**
   * Every drawing method dereferences this reader. It is shared when passed to the URL-and-reader
   * constructor, and is created in cgmImageIcon otherwise.
   */
  private CGMReader reader = null;

  /**
   * Width divided by height of the scaled picture; it stays 1.0 when the first picture has width
   * 0.
   */
  private double aspectRatio = 1.0;

  private static final int DEFAULT_ICON_SIZE = 300;
  private int iconHeight = DEFAULT_ICON_SIZE;
  private int iconWidth = DEFAULT_ICON_SIZE;
  private double baseHeight, baseWidth, scaledWidth, scaledHeight;
  private double factorX, factorY;

  // if cgm file has only one primitive: polyline
  private boolean usesSinglePolyline = false;
  private CGMLinePrimitive singlePrimitive = null;

  /**
   * Copied from the first picture only when its width is nonzero, otherwise it stays 0.5.
   */
  private double offsetFactorY = 0.5;
  private TexturePaint texture = null;
  private Color filledColor = null;
  private Color backColor = null;
  private Color _lineColor = null;
  private Color edgeColor = null;
  private Color forcedColor = null;
  private double transparency = 1.0;

  @Override
  public Object clone() {
    try {
      // Object.clone is shallow, so a clone shares this icon's reader and the colors it holds.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + getClass());
    }
  }

  public TLinCGMIconImpl(String aFileName) throws IOException {
    TLcdIOUtil util = new TLcdIOUtil();
    util.setSourceName(aFileName);
    InputStream inputStream = util.retrieveInputStream();
    cgmImageIcon(inputStream, aFileName);
  }

  public TLinCGMIconImpl(URL url) throws IOException {
    // The description becomes the reader's filename, which getPath returns and getCgmImageIcon
    // resolves siblings against.
    cgmImageIcon(url.openStream(), stripQuery(url));
  }

  public TLinCGMIconImpl(URL url, CGMReader context) throws IOException {
    this.reader = context;
    cgmImageIcon(url.openStream(), stripQuery(url));
  }

  private String stripQuery(URL url) {
    String path = url.getFile();
    // The last '?' is used, so "/icons/a.cgm?v=2" becomes "/icons/a.cgm".
    int queryIndex = path.lastIndexOf('?');
    if (queryIndex != -1){
      path = path.substring(0, queryIndex);
    }
    return path;
  }

  protected void cgmImageIcon(InputStream is, String desc) throws IOException {
    cgmImageIcon(is, desc, this);
  }

  protected void cgmImageIcon(InputStream is, String desc, CGMIconLoader loader) throws IOException {
    DataInputStream in = new DataInputStream(is);
    // A reader supplied by the context constructor is reused, so the stream's pictures are read
    // into it.
    if (reader == null) {
      reader = new CGMReader(null, desc);
    }

    reader.iconLoader = loader;
    reader.read(in);
    reader.is = is;
    reader.finishReading();
    // Vector.firstElement throws NoSuchElementException if reading produced no picture.
    CGMPicture pic = reader.pictures.firstElement();

    // With width 0 the size fields keep their defaults: a 300 by 300 icon and zero factors.
    if (pic.width != 0) {
      //set values for scaling using the setIconHeight method
      baseHeight = pic.height;
      baseWidth = pic.width;
      scaledWidth = pic.width * pic.scaleX;
      scaledHeight = pic.height * pic.scaleY;

      // Example: width 200, height 100, scaleX 1 and scaleY -1 give scaled sizes 200 and -100, so
      // the ratio is 2 and setIconHeight(300) yields width 600. The abs call removes the sign of a
      // negative scale.
      aspectRatio = Math.abs(scaledWidth / scaledHeight);
      offsetFactorY = pic.offsetY;
      setIconHeight(DEFAULT_ICON_SIZE);
    }
    texture    = pic.fillTexture;
    filledColor = pic.fillColor;
    backColor   = pic.backgroundColor;
    _lineColor  = pic.lineColor;
    edgeColor   = pic.edgeColor;

    //check if one primitive and one picture:
    if (reader.pictures.size() == 1 && pic.primitives.size() == 1) {
      CGMPrimitive p = pic.primitives.firstElement();
      // The shortcut needs a CGMLinePrimitive whose p field is 2. Otherwise singlePrimitive stays
      // null.
      usesSinglePolyline = ( p instanceof CGMLinePrimitive ) && ( ( CGMLinePrimitive ) p ).p == 2;
      if( usesSinglePolyline ){
        singlePrimitive = ( CGMLinePrimitive ) p;
      }
    }
  }

  @Override
  public TLinCGMIconImpl getCgmImageIcon(String num) throws IOException {
    String path = getPath();
    // A forward slash is tried first, then a backslash. With neither, num alone becomes the path.
    int index = path.lastIndexOf('/');
    if (index < 0) {
      index = path.lastIndexOf('\\');
    }
    if (index < 0) {
      path = num;
    } else {
      path = path.substring(0,index+1) + num;
    }
    // Example: path "sym/base.cgm" with num "12" gives "sym/12.cgm". A num already ending in
    // ".cgm" in any letter case gets no second suffix.
    if (!path.toLowerCase().endsWith(".cgm")) {
      path += ".cgm";
    }
    // The referenced icon is opened by file name, so it gets its own reader.
    return new TLinCGMIconImpl(path);
  }

  public Color getForcedColor(){
    return forcedColor;
  }

  public Color getFilledColor(){
    return filledColor;
  }
  public Color getBackColor(){
    return backColor;
  }

  public Color getLineColor(){
    return _lineColor;
  }
  public Color getEdgeColor(){
    return edgeColor;
  }
  public TexturePaint getTexture(){
    return texture;
  }

  public Color getDefaultLineColor() {
    if (reader != null) {
      Vector<CGMPicture> pictures = reader.getPictures();
      // Pictures and primitives are scanned in order, and the first non-null line color wins. The
      // method returns null when none is found.
      for (CGMPicture picture : pictures) {
        Vector<CGMPrimitive> primitives = picture.getPrimitives();
        for (CGMPrimitive primitive : primitives) {
          Color color = primitive.lineColor;
          if (color != null) {
            return color;
          }
        }
      }
    }
    return null;
  }

  public Color getDefaultFillColor() {
    if (reader != null) {
      Vector<CGMPicture> pictures = reader.getPictures();
      for (CGMPicture picture : pictures) {
        Vector<CGMPrimitive> primitives = picture.getPrimitives();
        for (CGMPrimitive primitive : primitives) {
          Color color = primitive.fillColor;
          // A fill color counts only if the primitive's fillIndex is positive.
          if (color != null && primitive.fillIndex > 0){
            return color;
          }
        }
      }
    }
    return null;
  }

  public void setForcedColor(Color color) {
    this.forcedColor = color;
  }

  public void setTransparency(double trans) {
    this.transparency = trans;
  }
  public double getTransparency() {
    return this.transparency;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  public void setIconHeight( int height ) {
    iconHeight = height;
    // The width is truncated to an int. Example: height 300 and ratio 0.5 give width 150. The
    // factors convert scaled picture units into pixels.
    iconWidth = ( int ) ( iconHeight * aspectRatio);
    factorX = Math.abs(iconWidth / scaledWidth);
    factorY = Math.abs(iconHeight / scaledHeight);
  }

  public void setIconWidth(int width){
    iconWidth = width;
    // This is the reverse of setIconHeight: width 300 and ratio 2 give height 150.
    iconHeight = (int) ((double) iconWidth / (double) aspectRatio);
    factorX = Math.abs(iconWidth / scaledWidth);
    factorY = Math.abs(iconHeight / scaledHeight);
  }

  public void setIconSize(int size){
    // Fits the icon inside a square of the given size. Example: ratio 0.5 and size 100 give width
    // 100 and height 200. Because 200 exceeds 100, the height is set to 100 and the width becomes
    // 50.
    setIconWidth(size);
    if (getIconHeight() > size){
      setIconHeight(size);
    }
  }

  public void setScale(double scale) {
    // The scale is applied to the raw picture height, not the scaled height. Example: base 50 and
    // scale 2 give height 100.
    setIconHeight((int) (baseHeight * scale));
  }

  public double getFactorOffsetY(){
    return offsetFactorY;
  }
  public double getFactorX(){
    return factorX;
  }

  private boolean showTestPattern = false;

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Only this overload passes the icon's own forced color.
    paintIcon(c, g, x, y, transparency, false, forcedColor);
  }

  public void paintIcon(Component c, Graphics g, int x, int y, boolean fixed) {
    paintIcon(c, g, x, y, transparency, fixed);
  }

  public void paintIcon(Component c, Graphics g, int x, int y, double transparency, boolean fixed) {
    // The six-argument form always passes a null forced color, so setForcedColor has no effect
    // through it.
    paintIcon(c,g,x,y,transparency,fixed, null);
  }

  public void paintIcon(Component c, Graphics g, int x, int y, double transparency, boolean fixed, Color forcedColor) {
    if (showTestPattern){
      paintLine(null, g, x      , y + 200, x + 200, y      );
      paintLine(null, g, x + 200, y      , x + 400, y + 200);
      paintLine(null, g, x + 200, y + 400, x      , y + 200);
      paintLine(null, g, x + 400, y + 200, x + 200, y + 400);

      paintLine(null, g, x +  50, y + 400, x +  50, y + 600);
      paintLine(null, g, x + 150, y + 600, x + 150, y + 400);

      paintLine(null, g, x + 200, y + 450, x + 400, y + 450);
      paintLine(null, g, x + 400, y + 550, x + 200, y + 550);
    } else {
      // The component is stored before finishReading. Every paint method follows this same order.
      reader.component = c;
      reader.finishReading();

      g.translate(x, y);
      // Using the smaller factor keeps the picture's proportions and fits both sides. Example:
      // factors 1.5 and 2 draw at 1.5.
      double _factor = Math.min(factorX, factorY);
      reader.draw(g, _factor, _factor, transparency, fixed, forcedColor);
      // Translating back restores the caller's origin for later drawing.
      g.translate(-x, -y);
    }
  }

  public void paintLine(Component c, Graphics g, int x1, int y1, int x2, int y2) {
    paintLine(c, g, x1, y1, x2, y2, null);
  }

  public void paintLine(Component c, Graphics g, int x1, int y1, int x2, int y2, Color selectionColor) {
    reader.component = c;
    reader.finishReading();

    // If there is neither a single primitive nor a line renderer, nothing is drawn.
    if (usesSinglePolyline) {
      singlePrimitive.draw(g, x1, y1, x2, y2, selectionColor);
    } else if (reader.lineRenderer != null) {
      // If the required line is completely outside the clip area, don't render it
      Rectangle r1 = g.getClipBounds();
      // The line is drawn when there is no clip or some part of the line crosses the clip.
      if (r1 == null || r1.intersectsLine(x1, y1, x2, y2)) {
        // This clip test is applied only on the renderer path. The single-primitive path above
        // draws regardless of the clip.
        reader.lineRenderer.draw(g, x1, y1, x2, y2, selectionColor);
      }
    }
  }

  /**
   * Passes the line style of this icon to the given handler and returns its result,
   * or null if this icon has no line renderer.
   */
  public <T> T handleStroke(ALinCGMStrokeHandler<T> aHandler) {
    // The renderer feeds the line style to the handler through its callbacks. finish then turns
    // those calls into the result.
    reader.finishReading();
    if (reader.lineRenderer != null) {
      reader.lineRenderer.handleStroke(aHandler);
      return aHandler.finish();
    }
    return null;
  }

  public boolean isLine() {
    return usesSinglePolyline || reader.lineRenderer != null;
  }

  public void paintPolyLine(Component c, Graphics g, int[] x, int[] y, int npoints, boolean closed) {
    paintPolyLine(c, g, x, y, npoints, closed, null);
  }

  public void paintPolyLine(Component c, Graphics g, int[] x, int[] y, int npoints, boolean closed, Color selectionColor) {
    reader.component = c;
    reader.finishReading();
    if (usesSinglePolyline) {
      singlePrimitive.draw(g, x, y, npoints, closed, selectionColor);
    } else if (reader.lineRenderer != null) {
      reader.lineRenderer.draw(g, x, y, npoints, closed, selectionColor);
    }
  }

  public void fillPolygon(Component c, Graphics g, int[] xPoints, int[] yPoints, int nPoints) {
    fillPolygon(c, g, xPoints, yPoints, nPoints, null);
  }

  public void fillPolygon(Component c, Graphics g, int[] xPoints, int[] yPoints, int nPoints, Color selectionColor) {
    reader.component = c;
    reader.finishReading();

    // do nothing if no texture nor filledColor is defined
    if (texture != null) {
      // The texture takes precedence over filledColor and ignores selectionColor. The previous
      // paint is restored afterwards, so later drawing on g is unaffected.
      Paint ps = ((Graphics2D) g).getPaint();
      ((Graphics2D) g).setPaint(texture);
      g.fillPolygon(xPoints, yPoints, nPoints);
      ((Graphics2D) g).setPaint(ps);

    } else {
      if (filledColor != null) {
        Color cc = g.getColor();
        // The selection color replaces the fill color only on this path. The original color is
        // restored after filling.
        g.setColor(selectionColor != null ? selectionColor : filledColor);
        g.fillPolygon(xPoints, yPoints, nPoints);
        g.setColor(cc);
      }
    }

  }

  public String getPath() {
    return reader.filename;
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Maps the VDC origin into icon pixels. Example: an extent starting at x -50 with width 100
    // and an icon width of 300 gives x 150. The y value is flipped, so an extent starting at y -20
    // with height 80 and an icon height of 200 gives y 50 and an anchor row of 200 - 1 - 50 = 149.
    double x = (-reader.vdcExtent.getLocation().getX())*iconWidth/reader.vdcExtent.getWidth();
    double y = (-reader.vdcExtent.getLocation().getY())*iconHeight/reader.vdcExtent.getHeight();
    aPointSFCT.setLocation(x,getIconHeight()-1-y);
  }

  public ILcdBounds getVDCExt(){
    return reader.vdcExtent;
  }

  public double getMetricScale(){
    // get(0) throws if the reader holds no pictures.
    return reader.getPictures().get(0).metricScale;
  }

  @Override
  public String toString(){
    return getPath();
  }
}
