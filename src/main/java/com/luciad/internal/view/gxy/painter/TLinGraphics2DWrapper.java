/*
 * Forwards every abstract drawing, state and transform call of Graphics2D to one wrapped
 * Graphics2D, so that a subclass can override only the calls it wants to watch or change while all
 * others reach the real surface unchanged. The delegate is fixed at construction and is private,
 * so subclasses reach it only through super calls. create() asks the delegate for a copy and lets
 * the subclass wrap it, which keeps the subclass's behaviour on every derived graphics. Calls that
 * Graphics implements itself, such as drawRect or create with a rectangle, are not overridden and
 * end up in the forwarding methods below.
 */
package com.luciad.internal.view.gxy.painter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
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
 * A Graphics2D that hands every call on to a wrapped Graphics2D. Subclasses override the calls they
 * want to observe or change; {@link #create()} wraps the delegate's copy with {@link #createWrapper}.
 */
public abstract class TLinGraphics2DWrapper extends Graphics2D {

  /**
   * Never reassigned; every forwarded call, dispose included, acts on this one object, so colour,
   * clip, transform and hints all live in the delegate and the wrapper keeps no drawing state of
   * its own.
   */
  private final Graphics2D delegate;

  /**
   * The delegate is stored as given, without a check; a null delegate makes the first forwarded
   * call fail with a NullPointerException.
   */
  protected TLinGraphics2DWrapper(Graphics2D aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Wraps a graphics derived from the delegate, as {@link #create()} does.
   */
  protected abstract TLinGraphics2DWrapper createWrapper(Graphics2D aGraphics2D);

  /**
   * The copy is cast to Graphics2D before wrapping, so the delegate's create must return a
   * Graphics2D or this throws ClassCastException; the copy has its own state and must be disposed
   * separately by the caller.
   */
  @Override
  public Graphics create() {
    return createWrapper((Graphics2D) delegate.create());
  }

  /**
   * The int and double translate both go straight to the delegate, so the transform seen through
   * the wrapper is always the delegate's.
   */
  @Override
  public void translate(int aArg0, int aArg1) {
    delegate.translate(aArg0, aArg1);
  }

  @Override
  public Color getColor() {
    return delegate.getColor();
  }

  @Override
  public void setColor(Color aArg0) {
    delegate.setColor(aArg0);
  }

  @Override
  public void setPaintMode() {
    delegate.setPaintMode();
  }

  /**
   * XOR mode set here stays on the delegate until setPaintMode is called through the wrapper or
   * the delegate.
   */
  @Override
  public void setXORMode(Color aArg0) {
    delegate.setXORMode(aArg0);
  }

  @Override
  public Font getFont() {
    return delegate.getFont();
  }

  @Override
  public void setFont(Font aArg0) {
    delegate.setFont(aArg0);
  }

  /**
   * The inherited no-argument getFontMetrics calls this with getFont(), so both read the
   * delegate's font.
   */
  @Override
  public FontMetrics getFontMetrics(Font aArg0) {
    return delegate.getFontMetrics(aArg0);
  }

  /**
   * The delegate's answer is returned as is, including null when no clip is set.
   */
  @Override
  public Rectangle getClipBounds() {
    return delegate.getClipBounds();
  }

  /**
   * clipRect narrows the current clip to its intersection with the rectangle, while the setClip
   * overloads below replace the clip outright.
   */
  @Override
  public void clipRect(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.clipRect(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void setClip(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.setClip(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public Shape getClip() {
    return delegate.getClip();
  }

  @Override
  public void setClip(Shape aArg0) {
    delegate.setClip(aArg0);
  }

  /**
   * Pixels are moved within the delegate's surface, so a subclass that watches only draw and fill
   * calls does not see this change.
   */
  @Override
  public void copyArea(int aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5) {
    delegate.copyArea(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  /**
   * The inherited Graphics.drawRect draws its outline with drawLine, so a subclass that overrides
   * this method also sees rectangle outlines.
   */
  @Override
  public void drawLine(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.drawLine(aArg0, aArg1, aArg2, aArg3);
  }

  /**
   * The inherited Graphics2D.fill3DRect and draw3DRect paint with fillRect, so an override here
   * also catches them.
   */
  @Override
  public void fillRect(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.fillRect(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void clearRect(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.clearRect(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void drawRoundRect(int aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5) {
    delegate.drawRoundRect(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  @Override
  public void fillRoundRect(int aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5) {
    delegate.fillRoundRect(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  @Override
  public void drawOval(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.drawOval(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void fillOval(int aArg0, int aArg1, int aArg2, int aArg3) {
    delegate.fillOval(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void drawArc(int aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5) {
    delegate.drawArc(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  @Override
  public void fillArc(int aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5) {
    delegate.fillArc(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  /**
   * The inherited Polygon forms of drawPolygon and fillPolygon call these int-array forms with the
   * polygon's points, so overriding these covers both.
   */
  @Override
  public void drawPolyline(int[] aArg0, int[] aArg1, int aArg2) {
    delegate.drawPolyline(aArg0, aArg1, aArg2);
  }

  @Override
  public void drawPolygon(int[] aArg0, int[] aArg1, int aArg2) {
    delegate.drawPolygon(aArg0, aArg1, aArg2);
  }

  @Override
  public void fillPolygon(int[] aArg0, int[] aArg1, int aArg2) {
    delegate.fillPolygon(aArg0, aArg1, aArg2);
  }

  /**
   * The inherited drawChars and drawBytes build a String and call this int form, so text drawn
   * that way also passes through here.
   */
  @Override
  public void drawString(String aArg0, int aArg1, int aArg2) {
    delegate.drawString(aArg0, aArg1, aArg2);
  }

  @Override
  public void drawString(AttributedCharacterIterator aArg0, int aArg1, int aArg2) {
    delegate.drawString(aArg0, aArg1, aArg2);
  }

  /**
   * Every drawImage overload returns the delegate's answer unchanged; false means the image was
   * not yet fully drawn and the observer is told when more of it is ready.
   */
  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, ImageObserver aArg3) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, int aArg3, int aArg4, ImageObserver aArg5) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5);
  }

  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, Color aArg3, ImageObserver aArg4) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3, aArg4);
  }

  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, int aArg3, int aArg4, Color aArg5, ImageObserver aArg6) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5, aArg6);
  }

  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5, int aArg6, int aArg7, int aArg8, ImageObserver aArg9) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5, aArg6, aArg7, aArg8, aArg9);
  }

  @Override
  public boolean drawImage(Image aArg0, int aArg1, int aArg2, int aArg3, int aArg4, int aArg5, int aArg6, int aArg7, int aArg8, Color aArg9, ImageObserver aArg10) {
    return delegate.drawImage(aArg0, aArg1, aArg2, aArg3, aArg4, aArg5, aArg6, aArg7, aArg8, aArg9, aArg10);
  }

  /**
   * Disposing the wrapper disposes the delegate, so neither may be drawn on afterwards.
   */
  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public void draw(Shape aArg0) {
    delegate.draw(aArg0);
  }

  @Override
  public boolean drawImage(Image aArg0, AffineTransform aArg1, ImageObserver aArg2) {
    return delegate.drawImage(aArg0, aArg1, aArg2);
  }

  @Override
  public void drawImage(BufferedImage aArg0, BufferedImageOp aArg1, int aArg2, int aArg3) {
    delegate.drawImage(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void drawRenderedImage(RenderedImage aArg0, AffineTransform aArg1) {
    delegate.drawRenderedImage(aArg0, aArg1);
  }

  @Override
  public void drawRenderableImage(RenderableImage aArg0, AffineTransform aArg1) {
    delegate.drawRenderableImage(aArg0, aArg1);
  }

  @Override
  public void drawString(String aArg0, float aArg1, float aArg2) {
    delegate.drawString(aArg0, aArg1, aArg2);
  }

  @Override
  public void drawString(AttributedCharacterIterator aArg0, float aArg1, float aArg2) {
    delegate.drawString(aArg0, aArg1, aArg2);
  }

  @Override
  public void drawGlyphVector(GlyphVector aArg0, float aArg1, float aArg2) {
    delegate.drawGlyphVector(aArg0, aArg1, aArg2);
  }

  @Override
  public void fill(Shape aArg0) {
    delegate.fill(aArg0);
  }

  /**
   * Hit testing uses the delegate's transform, clip and stroke, so the answer matches what draw
   * and fill would paint through this wrapper.
   */
  @Override
  public boolean hit(Rectangle aArg0, Shape aArg1, boolean aArg2) {
    return delegate.hit(aArg0, aArg1, aArg2);
  }

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    return delegate.getDeviceConfiguration();
  }

  @Override
  public void setComposite(Composite aArg0) {
    delegate.setComposite(aArg0);
  }

  @Override
  public void setPaint(Paint aArg0) {
    delegate.setPaint(aArg0);
  }

  @Override
  public void setStroke(Stroke aArg0) {
    delegate.setStroke(aArg0);
  }

  /**
   * Saving and restoring a hint, as TLinAntiAliasedPainter does, works through the wrapper because
   * both calls reach the same delegate.
   */
  @Override
  public void setRenderingHint(RenderingHints.Key aArg0, Object aArg1) {
    delegate.setRenderingHint(aArg0, aArg1);
  }

  @Override
  public Object getRenderingHint(RenderingHints.Key aArg0) {
    return delegate.getRenderingHint(aArg0);
  }

  /**
   * setRenderingHints replaces all of the delegate's hints, while addRenderingHints only adds or
   * overwrites the keys given.
   */
  @Override
  public void setRenderingHints(Map<?, ?> aArg0) {
    delegate.setRenderingHints(aArg0);
  }

  @Override
  public void addRenderingHints(Map<?, ?> aArg0) {
    delegate.addRenderingHints(aArg0);
  }

  @Override
  public RenderingHints getRenderingHints() {
    return delegate.getRenderingHints();
  }

  @Override
  public void translate(double aArg0, double aArg1) {
    delegate.translate(aArg0, aArg1);
  }

  @Override
  public void rotate(double aArg0) {
    delegate.rotate(aArg0);
  }

  @Override
  public void rotate(double aArg0, double aArg1, double aArg2) {
    delegate.rotate(aArg0, aArg1, aArg2);
  }

  @Override
  public void scale(double aArg0, double aArg1) {
    delegate.scale(aArg0, aArg1);
  }

  @Override
  public void shear(double aArg0, double aArg1) {
    delegate.shear(aArg0, aArg1);
  }

  @Override
  public void transform(AffineTransform aArg0) {
    delegate.transform(aArg0);
  }

  /**
   * setTransform replaces the whole transform, while translate, rotate, scale, shear and transform
   * combine with the current one.
   */
  @Override
  public void setTransform(AffineTransform aArg0) {
    delegate.setTransform(aArg0);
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

  @Override
  public void setBackground(Color aArg0) {
    delegate.setBackground(aArg0);
  }

  @Override
  public Color getBackground() {
    return delegate.getBackground();
  }

  @Override
  public Stroke getStroke() {
    return delegate.getStroke();
  }

  /**
   * Unlike setClip, this narrows the delegate's clip to its intersection with the shape, in user
   * space.
   */
  @Override
  public void clip(Shape aArg0) {
    delegate.clip(aArg0);
  }

  @Override
  public FontRenderContext getFontRenderContext() {
    return delegate.getFontRenderContext();
  }
}
