/*
 * Forwards every Graphics2D call to a wrapped printer graphics, with one change:
 * getDeviceConfiguration reports that graphics' configuration under device type TYPE_PRINTER. All
 * state lives in the delegate (color, font, paint, transform, clip and hints), so the wrapper
 * keeps none of its own and changes made through either object are seen by both. create wraps the
 * delegate's copy, so child graphics keep the printer device type. Graphics methods that are
 * inherited rather than overridden, such as drawRect or create with a rectangle, run through the
 * overridden methods and so also reach the delegate.
 */
package com.luciad.internal.gui;

import com.luciad.gui.DeviceTypeGraphicsConfiguration;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Paint;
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
 * Wraps the graphics a printer job hands to a printable, to work around JDK bug 4138921: the
 * device configuration of such graphics does not report a printer device. Every call goes to the
 * wrapped graphics, except that {@link #getDeviceConfiguration()} reports the wrapped
 * configuration with a device of type {@link GraphicsDevice#TYPE_PRINTER}, so that painters that
 * check the device type (for instance to split fills and lines over two passes) see a printer.
 * Copies made with {@link #create()} are wrapped in the same way.
 */
public class TLinBug4138921Graphics extends Graphics2D {

  /**
   * Never reassigned; create wraps a fresh copy of it, never this same object.
   */
  private final Graphics2D delegate;

  /**
   * @param aDelegate the printer graphics; it receives every drawing call
   */
  public TLinBug4138921Graphics(Graphics2D aDelegate) {
    // Stored as given with no null check, so a null fails with a NullPointerException on the first
    // forwarded call.
    delegate = aDelegate;
  }

  @Override
  public Graphics create() {
    // Wrapping the copy keeps the printer device type for any graphics that painters derive from
    // this one.
    return new TLinBug4138921Graphics((Graphics2D) delegate.create());
  }

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    // A new configuration object is built on every call around the delegate's current one, so
    // callers that compare configurations by identity see a different object each time.
    return new DeviceTypeGraphicsConfiguration(delegate.getDeviceConfiguration(), GraphicsDevice.TYPE_PRINTER);
  }

  @Override
  public void scale(double aDouble1, double aDouble2) {
    // Scale, rotate, shear, translate and transform all compose onto the delegate's transform, so
    // getTransform reflects them.
    delegate.scale(aDouble1, aDouble2);
  }

  @Override
  public void fill(Shape aShape) {
    delegate.fill(aShape);
  }

  @Override
  public void transform(AffineTransform aAffineTransform) {
    delegate.transform(aAffineTransform);
  }

  @Override
  public void rotate(double aDouble1, double aDouble2, double aDouble3) {
    delegate.rotate(aDouble1, aDouble2, aDouble3);
  }

  @Override
  public void rotate(double aDouble) {
    delegate.rotate(aDouble);
  }

  @Override
  public boolean hit(Rectangle aRectangle, Shape aShape, boolean aBoolean) {
    // Answered by the delegate against its own transform, clip and stroke.
    return delegate.hit(aRectangle, aShape, aBoolean);
  }

  @Override
  public Paint getPaint() {
    return delegate.getPaint();
  }

  @Override
  public void setPaint(Paint aPaint) {
    delegate.setPaint(aPaint);
  }

  @Override
  public void draw(Shape aShape) {
    delegate.draw(aShape);
  }

  @Override
  public boolean drawImage(Image aImage, AffineTransform aAffineTransform, ImageObserver aImageObserver) {
    // The image draws return the delegate's answer, which is false while an image is still
    // loading; in that case the observer is notified later.
    return delegate.drawImage(aImage, aAffineTransform, aImageObserver);
  }

  @Override
  public void drawImage(BufferedImage aBufferedImage, BufferedImageOp aBufferedImageOp, int aInt1, int aInt2) {
    delegate.drawImage(aBufferedImage, aBufferedImageOp, aInt1, aInt2);
  }

  @Override
  public void drawRenderedImage(RenderedImage aRenderedImage, AffineTransform aAffineTransform) {
    delegate.drawRenderedImage(aRenderedImage, aAffineTransform);
  }

  @Override
  public void drawRenderableImage(RenderableImage aRenderableImage, AffineTransform aAffineTransform) {
    delegate.drawRenderableImage(aRenderableImage, aAffineTransform);
  }

  @Override
  public void drawString(String aString, float aFloat1, float aFloat2) {
    delegate.drawString(aString, aFloat1, aFloat2);
  }

  @Override
  public void drawString(String aString, int aInt1, int aInt2) {
    delegate.drawString(aString, aInt1, aInt2);
  }

  @Override
  public void drawString(AttributedCharacterIterator aAttributedCharacterIterator, int aInt1, int aInt2) {
    delegate.drawString(aAttributedCharacterIterator, aInt1, aInt2);
  }

  @Override
  public void drawString(AttributedCharacterIterator aAttributedCharacterIterator, float aFloat1, float aFloat2) {
    delegate.drawString(aAttributedCharacterIterator, aFloat1, aFloat2);
  }

  @Override
  public void drawGlyphVector(GlyphVector aGlyphVector, float aFloat1, float aFloat2) {
    delegate.drawGlyphVector(aGlyphVector, aFloat1, aFloat2);
  }

  @Override
  public void setComposite(Composite aComposite) {
    // Composite and stroke apply to later drawing on the delegate and on any wrapper that shares
    // it.
    delegate.setComposite(aComposite);
  }

  @Override
  public void setStroke(Stroke aStroke) {
    delegate.setStroke(aStroke);
  }

  @Override
  public void setRenderingHint(RenderingHints.Key aKey, Object aObject) {
    // Hints are stored on the delegate, so getRenderingHint and getRenderingHints report whatever
    // the delegate keeps.
    delegate.setRenderingHint(aKey, aObject);
  }

  @Override
  public Object getRenderingHint(RenderingHints.Key aKey) {
    return delegate.getRenderingHint(aKey);
  }

  @Override
  public void setRenderingHints(Map<?, ?> aMap) {
    delegate.setRenderingHints(aMap);
  }

  @Override
  public void addRenderingHints(Map<?, ?> aMap) {
    delegate.addRenderingHints(aMap);
  }

  @Override
  public RenderingHints getRenderingHints() {
    return delegate.getRenderingHints();
  }

  @Override
  public void shear(double aDouble1, double aDouble2) {
    delegate.shear(aDouble1, aDouble2);
  }

  @Override
  public void setTransform(AffineTransform aAffineTransform) {
    delegate.setTransform(aAffineTransform);
  }

  @Override
  public AffineTransform getTransform() {
    return delegate.getTransform();
  }

  @Override
  public Composite getComposite() {
    return delegate.getComposite();
  }

  @Override
  public void setBackground(Color aColor) {
    delegate.setBackground(aColor);
  }

  @Override
  public Color getBackground() {
    // The background set here is the color that clearRect fills with.
    return delegate.getBackground();
  }

  @Override
  public Stroke getStroke() {
    return delegate.getStroke();
  }

  @Override
  public void clip(Shape aShape) {
    // clip intersects the current clip with the shape, while setClip replaces the clip outright.
    delegate.clip(aShape);
  }

  @Override
  public FontRenderContext getFontRenderContext() {
    // The font render context and font metrics come from the delegate, so text measured through
    // the wrapper matches what the printer graphics draws.
    return delegate.getFontRenderContext();
  }

  @Override
  public void translate(int aInt1, int aInt2) {
    delegate.translate(aInt1, aInt2);
  }

  @Override
  public void translate(double aDouble1, double aDouble2) {
    delegate.translate(aDouble1, aDouble2);
  }

  @Override
  public void setColor(Color aColor) {
    delegate.setColor(aColor);
  }

  @Override
  public void dispose() {
    // Disposing releases the delegate, so neither this wrapper nor the delegate may be used
    // afterwards; copies from create are disposed separately.
    delegate.dispose();
  }

  @Override
  public Color getColor() {
    return delegate.getColor();
  }

  @Override
  public void fillRect(int aInt1, int aInt2, int aInt3, int aInt4) {
    // fillRect uses the current color or paint, while clearRect below uses the background color.
    delegate.fillRect(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6, int aInt7, int aInt8, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aInt3, aInt4, aInt5, aInt6, aInt7, aInt8, aImageObserver);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, int aInt3, int aInt4, Color aColor, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aInt3, aInt4, aColor, aImageObserver);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aImageObserver);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, int aInt3, int aInt4, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aInt3, aInt4, aImageObserver);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, Color aColor, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aColor, aImageObserver);
  }

  @Override
  public boolean drawImage(Image aImage, int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6, int aInt7, int aInt8, Color aColor, ImageObserver aImageObserver) {
    return delegate.drawImage(aImage, aInt1, aInt2, aInt3, aInt4, aInt5, aInt6, aInt7, aInt8, aColor, aImageObserver);
  }

  @Override
  public void clipRect(int aInt1, int aInt2, int aInt3, int aInt4) {
    delegate.clipRect(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public Font getFont() {
    return delegate.getFont();
  }

  @Override
  public FontMetrics getFontMetrics(Font aFont) {
    return delegate.getFontMetrics(aFont);
  }

  @Override
  public void drawLine(int aInt1, int aInt2, int aInt3, int aInt4) {
    delegate.drawLine(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public void drawPolygon(int[] aIntArray1, int[] aIntArray2, int aInt) {
    delegate.drawPolygon(aIntArray1, aIntArray2, aInt);
  }

  @Override
  public void fillPolygon(int[] aIntArray1, int[] aIntArray2, int aInt) {
    delegate.fillPolygon(aIntArray1, aIntArray2, aInt);
  }

  @Override
  public Rectangle getClipBounds() {
    // Returns null when the delegate has no clip.
    return delegate.getClipBounds();
  }

  @Override
  public void setPaintMode() {
    delegate.setPaintMode();
  }

  @Override
  public void setXORMode(Color aColor) {
    // XOR mode stays on the delegate until setPaintMode is called.
    delegate.setXORMode(aColor);
  }

  @Override
  public void setFont(Font aFont) {
    delegate.setFont(aFont);
  }

  @Override
  public void setClip(int aInt1, int aInt2, int aInt3, int aInt4) {
    delegate.setClip(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public void setClip(Shape aShape) {
    delegate.setClip(aShape);
  }

  @Override
  public Shape getClip() {
    return delegate.getClip();
  }

  @Override
  public void copyArea(int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6) {
    delegate.copyArea(aInt1, aInt2, aInt3, aInt4, aInt5, aInt6);
  }

  @Override
  public void clearRect(int aInt1, int aInt2, int aInt3, int aInt4) {
    // Fills with the background color set through setBackground, not with the current paint.
    delegate.clearRect(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public void drawRoundRect(int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6) {
    delegate.drawRoundRect(aInt1, aInt2, aInt3, aInt4, aInt5, aInt6);
  }

  @Override
  public void fillRoundRect(int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6) {
    delegate.fillRoundRect(aInt1, aInt2, aInt3, aInt4, aInt5, aInt6);
  }

  @Override
  public void drawOval(int aInt1, int aInt2, int aInt3, int aInt4) {
    delegate.drawOval(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public void fillOval(int aInt1, int aInt2, int aInt3, int aInt4) {
    delegate.fillOval(aInt1, aInt2, aInt3, aInt4);
  }

  @Override
  public void drawArc(int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6) {
    delegate.drawArc(aInt1, aInt2, aInt3, aInt4, aInt5, aInt6);
  }

  @Override
  public void fillArc(int aInt1, int aInt2, int aInt3, int aInt4, int aInt5, int aInt6) {
    delegate.fillArc(aInt1, aInt2, aInt3, aInt4, aInt5, aInt6);
  }

  @Override
  public void drawPolyline(int[] aIntArray1, int[] aIntArray2, int aInt) {
    // Draws an open path through the points, unlike drawPolygon, which closes the path back to the
    // first point.
    delegate.drawPolyline(aIntArray1, aIntArray2, aInt);
  }
}
