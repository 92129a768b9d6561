/*
 * Fixes one color per delegate: setDelegate writes the current default color into the wrapped
 * Graphics2D, and since setColor is dropped here, later drawing keeps that color unless it is
 * changed on the delegate itself or through setPaint, which is forwarded. Fonts, clips, strokes,
 * hints and transforms set here live on the delegate. Copies made by create wrap a copy of the
 * delegate and start again from black. A non-null delegate must be in place before any forwarded
 * call, because none of them check for null.
 */
package com.luciad.view.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D subclass, constructed around a single Graphics2D object ("the
 * delegate"), which delegates all methods to that graphics object, except
 * setColor, which is ignored.
 */
class DelegatingGraphics extends Graphics2D {
  /**
   * Create a new DelegatingGraphics, with no delegate object.  Equivalent to
   * calling DelegatingGraphics(noOverlapViewLabelPainter, null).
   */
  public DelegatingGraphics(NoOverlapViewLabelPainter noOverlapViewLabelPainter) {
    // With a null delegate every forwarded method fails with a NullPointerException, so
    // setDelegate must receive a graphics before this object is drawn on.
    this(noOverlapViewLabelPainter, null);
  }

  /**
   * Create a new DelegatingGraphics, using the given Graphics object as the
   * initial delegate object.
   *
   * @param graphics2d the Graphics object used as the initial delegate object
   */
  public DelegatingGraphics(NoOverlapViewLabelPainter noOverlapViewLabelPainter, Graphics2D graphics2d) {
    owner = noOverlapViewLabelPainter;
    // Field initializers run before this body, so defaultColor is already black here and a
    // non-null initial delegate is painted black; setDefaultColor can only affect later
    // setDelegate calls.
    setDelegate(graphics2d);
  }

  /**
   * Get the Color that is applied to a newly set delegate.
   *
   * @return the Color that is applied to a newly set delegate
   */
  public Color getDefaultColor() {
    return defaultColor;
  }

  /**
   * Set the Color that is applied to a newly set delegate.
   *
   * @param color the Color that is applied to a newly set delegate
   */
  public void setDefaultColor(Color color) {
    // Only stored: the current delegate keeps its color until the next setDelegate, so
    // setDefaultColor(red) followed by drawString still draws in the old color.
    defaultColor = color;
  }

  /**
   * Set the delegate object to which all methods will be delegated.  If the
   * given delegate is not null, then its Color is set to the default Color
   * used by this DelegatingGraphics.
   *
   * @param graphics2d the delegate object to which all methods will be
   *                   delegated
   * @see #getDefaultColor()
   * @see #setDefaultColor(Color)
   */
  public void setDelegate(Graphics2D graphics2d) {
    delegate = graphics2d;
    if (delegate != null) {
      // This is the class's only call to setColor on the delegate, since setColor on this wrapper
      // does nothing.
      delegate.setColor(defaultColor);
    }
  }

  /**
   * Get the delegate object to which all methods are delegated.
   *
   * @return the delegate object to which all methods are delegated
   */
  public Graphics2D getDelegate() {
    // Returns the wrapped object itself, so setColor called on it takes effect, unlike setColor on
    // this wrapper.
    return delegate;
  }

  /**
   * The copy's constructor resets its delegate to black, so neither this wrapper's default color
   * nor the delegate's current color carries over; the owner is shared.
   */
  @Override
  public Graphics create() {
    return new DelegatingGraphics(owner, (Graphics2D) delegate.create());
  }

  /**
   * Graphics.create with a rectangle yields a graphics translated to (x, y) and clipped to the
   * given size; a null result is passed back as null rather than wrapped.
   */
  @Override
  public Graphics create(int x, int y, int width, int height) {
    Graphics2D graphics2d1 = (Graphics2D) delegate.create(x, y, width, height);
    return graphics2d1 == null ? null : new DelegatingGraphics(owner, graphics2d1);
  }

  @Override
  public void translate(int x, int y) {
    delegate.translate(x, y);
  }

  /**
   * Reports the delegate's color, which after setDelegate is the default color; requests made
   * through setColor never show up here.
   */
  @Override
  public Color getColor() {
    return delegate.getColor();
  }

  /**
   * Dropping the request stops code that calls setColor before drawing from overriding the color
   * fixed by setDelegate.
   */
  @Override
  public void setColor(Color c) {
    // Ignore requests to change the color
  }

  @Override
  public void setPaintMode() {
    delegate.setPaintMode();
  }

  /**
   * XOR mode is passed through; pixels are then combined from the delegate's current color and
   * this XOR color.
   */
  @Override
  public void setXORMode(Color color) {
    delegate.setXORMode(color);
  }

  @Override
  public Font getFont() {
    return delegate.getFont();
  }

  /**
   * setDelegate does not reset fonts, so a font set here stays on the delegate after this wrapper
   * moves to another one.
   */
  @Override
  public void setFont(Font font) {
    delegate.setFont(font);
  }

  @Override
  public FontMetrics getFontMetrics() {
    return delegate.getFontMetrics();
  }

  @Override
  public FontMetrics getFontMetrics(Font font) {
    return delegate.getFontMetrics(font);
  }

  /**
   * Clip queries and changes use the delegate's current user space, so they reflect any translate,
   * scale or rotate made through this wrapper.
   */
  @Override
  public Rectangle getClipBounds() {
    return delegate.getClipBounds();
  }

  @Override
  public void clipRect(int x, int y, int width, int height) {
    delegate.clipRect(x, y, width, height);
  }

  @Override
  public void setClip(int x, int y, int width, int height) {
    delegate.setClip(x, y, width, height);
  }

  @Override
  public Shape getClip() {
    return delegate.getClip();
  }

  @Override
  public void setClip(Shape shape) {
    delegate.setClip(shape);
  }

  /**
   * Reads and writes pixels of the delegate's drawing surface; dx and dy are offsets from the
   * source area.
   */
  @Override
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    delegate.copyArea(x, y, width, height, dx, dy);
  }

  /**
   * From here on, drawing calls pass their arguments unchanged and render with the delegate's
   * current color, paint, stroke, font and transform.
   */
  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    delegate.drawLine(x1, y1, x2, y2);
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    delegate.fillRect(x, y, width, height);
  }

  @Override
  public void drawRect(int x, int y, int width, int height) {
    delegate.drawRect(x, y, width, height);
  }

  @Override
  public void clearRect(int x, int y, int width, int height) {
    delegate.clearRect(x, y, width, height);
  }

  @Override
  public void drawRoundRect(int x, int y, int width, int height,
                            int arcWidth, int arcHeight) {
    delegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  @Override
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    delegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  @Override
  public void draw3DRect(int x, int y, int width, int height, boolean raised) {
    delegate.draw3DRect(x, y, width, height, raised);
  }

  @Override
  public void fill3DRect(int x, int y, int width, int height, boolean raised) {
    delegate.fill3DRect(x, y, width, height, raised);
  }

  @Override
  public void drawOval(int x, int y, int width, int height) {
    delegate.drawOval(x, y, width, height);
  }

  @Override
  public void fillOval(int x, int y, int width, int height) {
    delegate.fillOval(x, y, width, height);
  }

  @Override
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    delegate.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  @Override
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    delegate.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  @Override
  public void drawPolyline(int x[], int y[], int nPoints) {
    delegate.drawPolyline(x, y, nPoints);
  }

  @Override
  public void drawPolygon(int x[], int y[], int nPoints) {
    delegate.drawPolygon(x, y, nPoints);
  }

  @Override
  public void drawPolygon(Polygon polygon) {
    delegate.drawPolygon(polygon);
  }

  @Override
  public void fillPolygon(int x[], int y[], int nPoints) {
    delegate.fillPolygon(x, y, nPoints);
  }

  @Override
  public void fillPolygon(Polygon polygon) {
    delegate.fillPolygon(polygon);
  }

  /**
   * Text is drawn in the delegate's color; because setColor is ignored, it stays in the default
   * color chosen at setDelegate.
   */
  @Override
  public void drawString(String str, int x, int y) {
    delegate.drawString(str, x, y);
  }

  @Override
  public void drawString(AttributedCharacterIterator attributedcharacteriterator, int i, int j) {
    delegate.drawString(attributedcharacteriterator, i, j);
  }

  @Override
  public void drawChars(char chars[], int offset, int length, int x, int y) {
    delegate.drawChars(chars, offset, length, x, y);
  }

  @Override
  public void drawBytes(byte bytes[], int offset, int length, int x, int y) {
    delegate.drawBytes(bytes, offset, length, x, y);
  }

  @Override
  public boolean drawImage(Image img, int x, int y, ImageObserver imageObserver) {
    return delegate.drawImage(img, x, y, imageObserver);
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver imageObserver) {
    return delegate.drawImage(img, x, y, width, height, imageObserver);
  }

  /**
   * The background color argument is forwarded untouched; it fills transparent image pixels and is
   * not subject to the setColor rule.
   */
  @Override
  public boolean drawImage(Image img, int x, int y, Color color, ImageObserver imageObserver) {
    return delegate.drawImage(img, x, y, color, imageObserver);
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, Color color, ImageObserver imageObserver) {
    return delegate.drawImage(img, x, y, width, height, color, imageObserver);
  }

  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
                           int sx2, int sy2, ImageObserver imageObserver) {
    return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, imageObserver);
  }

  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                           Color color, ImageObserver imageObserver) {
    return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, color, imageObserver);
  }

  /**
   * Disposes the wrapped graphics itself, so a caller that passed its own Graphics2D to
   * setDelegate must not draw on it afterwards.
   */
  @Override
  public void dispose() {
    delegate.dispose();
  }

  /**
   * Describes the delegate rather than this wrapper.
   */
  @Override
  public String toString() {
    return delegate.toString();
  }

  /**
   * getClipRect is the deprecated older form of getClipBounds in Graphics; forwarding it keeps
   * both answers in line with the delegate.
   */
  @Override
  public Rectangle getClipRect() {
    return delegate.getClipRect();
  }

  @Override
  public boolean hitClip(int i, int j, int k, int l) {
    return delegate.hitClip(i, j, k, l);
  }

  @Override
  public Rectangle getClipBounds(Rectangle rectangle) {
    return delegate.getClipBounds(rectangle);
  }

  @Override
  public void draw(Shape shape) {
    delegate.draw(shape);
  }

  @Override
  public boolean drawImage(Image image, AffineTransform affinetransform, ImageObserver imageobserver) {
    return delegate.drawImage(image, affinetransform, imageobserver);
  }

  @Override
  public void drawImage(BufferedImage bufferedimage, BufferedImageOp bufferedimageop, int i, int j) {
    delegate.drawImage(bufferedimage, bufferedimageop, i, j);
  }

  @Override
  public void drawRenderedImage(RenderedImage renderedimage, AffineTransform affinetransform) {
    delegate.drawRenderedImage(renderedimage, affinetransform);
  }

  @Override
  public void drawRenderableImage(RenderableImage renderableimage, AffineTransform affinetransform) {
    delegate.drawRenderableImage(renderableimage, affinetransform);
  }

  @Override
  public void drawString(String s, float f, float f1) {
    delegate.drawString(s, f, f1);
  }

  @Override
  public void drawString(AttributedCharacterIterator attributedcharacteriterator, float f, float f1) {
    delegate.drawString(attributedcharacteriterator, f, f1);
  }

  @Override
  public void drawGlyphVector(GlyphVector glyphvector, float f, float f1) {
    delegate.drawGlyphVector(glyphvector, f, f1);
  }

  @Override
  public void fill(Shape shape) {
    delegate.fill(shape);
  }

  /**
   * Hit testing uses the delegate's stroke, transform and clip, matching where draw or fill here
   * would paint.
   */
  @Override
  public boolean hit(Rectangle rectangle, Shape shape, boolean flag) {
    return delegate.hit(rectangle, shape, flag);
  }

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    return delegate.getDeviceConfiguration();
  }

  @Override
  public void setComposite(Composite composite) {
    delegate.setComposite(composite);
  }

  /**
   * Paint is forwarded even though color is not; a Color passed here becomes the delegate's paint
   * and so changes what later drawing uses.
   */
  @Override
  public void setPaint(Paint paint) {
    delegate.setPaint(paint);
  }

  @Override
  public void setStroke(Stroke stroke) {
    delegate.setStroke(stroke);
  }

  /**
   * Rendering hints go straight to the delegate and persist there.
   */
  @Override
  public void setRenderingHint(java.awt.RenderingHints.Key key, Object obj) {
    delegate.setRenderingHint(key, obj);
  }

  @Override
  public Object getRenderingHint(java.awt.RenderingHints.Key key) {
    return delegate.getRenderingHint(key);
  }

  /**
   * setRenderingHints replaces the delegate's hints with the map, while addRenderingHints below
   * merges the map into them.
   */
  @Override
  public void setRenderingHints(Map map) {
    delegate.setRenderingHints(map);
  }

  @Override
  public void addRenderingHints(Map map) {
    delegate.addRenderingHints(map);
  }

  @Override
  public RenderingHints getRenderingHints() {
    return delegate.getRenderingHints();
  }

  /**
   * Transforms accumulate on the delegate; nothing here saves or restores them, so callers undo
   * changes with setTransform or draw on a copy from create.
   */
  @Override
  public void translate(double d, double d1) {
    delegate.translate(d, d1);
  }

  @Override
  public void rotate(double d) {
    delegate.rotate(d);
  }

  @Override
  public void rotate(double d, double d1, double d2) {
    delegate.rotate(d, d1, d2);
  }

  @Override
  public void scale(double d, double d1) {
    delegate.scale(d, d1);
  }

  @Override
  public void shear(double d, double d1) {
    delegate.shear(d, d1);
  }

  @Override
  public void transform(AffineTransform affinetransform) {
    delegate.transform(affinetransform);
  }

  /**
   * Replaces the delegate's whole transform, discarding earlier translate, scale and rotate calls.
   */
  @Override
  public void setTransform(AffineTransform affinetransform) {
    delegate.setTransform(affinetransform);
  }

  @Override
  public AffineTransform getTransform() {
    return delegate.getTransform();
  }

  @Override
  public Paint getPaint() {
    return delegate.getPaint();
  }

  @Override
  public Composite getComposite() {
    return delegate.getComposite();
  }

  /**
   * clearRect fills with this background color; unlike setColor, it is forwarded.
   */
  @Override
  public void setBackground(Color color) {
    delegate.setBackground(color);
  }

  @Override
  public Color getBackground() {
    return delegate.getBackground();
  }

  @Override
  public Stroke getStroke() {
    return delegate.getStroke();
  }

  @Override
  public void clip(Shape shape) {
    delegate.clip(shape);
  }

  @Override
  public FontRenderContext getFontRenderContext() {
    return delegate.getFontRenderContext();
  }

  /**
   * Passed to every copy made by create so copies keep the same owner.
   */
  final NoOverlapViewLabelPainter owner;
  /**
   * Null until a graphics is given to setDelegate; every forwarding method dereferences it.
   */
  private Graphics2D delegate;
  /**
   * Read only by setDelegate, so changing it affects only delegates set afterwards.
   */
  private Color defaultColor = Color.black;
}
