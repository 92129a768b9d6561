/*
 * Stands in as a Graphics2D for overlay painting without drawing anything itself: state, clip,
 * transform and query calls go to a wrapped Graphics2D, while each draw, fill, clear and copy
 * method it overrides only marks part of the owning OverlayViewport dirty. The dirty rectangle is
 * the current clip bounds mapped through the current transform, and it is reported once after each
 * clip change until the clip changes again. Graphics obtained through create share the owner but
 * stay silent on dispose, so only disposing the top-level instance invalidates the owner's map
 * view.
 */
package com.luciad.view.lightspeed;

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
 * Tiny class that simply delegates all operations to a delegate {@link Graphics2D}. Every time something is painted,
 * the dirty rectangle of the {@link OverlayViewport} is updated.
 */
class DirtyTrackingGraphics extends Graphics2D {

  /**
   * Receives all non-drawing calls; drawing calls are never passed to it, so it only holds the
   * clip and transform that invalidateOverlay reads.
   */
  private final Graphics2D delegate;
  /**
   * The viewport whose dirty region grows on drawing and whose mapView is invalidated when a
   * top-level instance is disposed.
   */
  final OverlayViewport owner;
  /**
   * True when the clip changed since the last dirty region was reported; it starts true so the
   * first drawing call always reports one, and later calls under the same clip add nothing.
   */
  private boolean clipDirty;
  /**
   * True only for instances made through the public constructor; copies made by create pass false.
   */
  private boolean notifyOnDispose;

  /**
   * Public entry point: the resulting graphics invalidates the owner's map view when it is
   * disposed.
   */
  public DirtyTrackingGraphics(OverlayViewport overlayViewport, Graphics2D g2d) {
    this(overlayViewport, g2d, true);
  }

  private DirtyTrackingGraphics(OverlayViewport overlayViewport, Graphics2D g2d, boolean notifyOnDispose) {
    owner = overlayViewport;
    delegate = g2d;
    clipDirty = true;
    this.notifyOnDispose = notifyOnDispose;
  }

  @Override
  public void addRenderingHints(Map<?, ?> hints) {
    delegate.addRenderingHints(hints);
  }

  /**
   * Clearing is not forwarded to the delegate; like drawing, it only marks the clip area dirty.
   */
  @Override
  public void clearRect(int x, int y, int width, int height) {
    invalidateOverlay();
  }

  /**
   * Every clip change must set clipDirty, or the next drawing call would not report the area under
   * the new clip.
   */
  @Override
  public void clip(Shape s) {
    delegate.clip(s);
    clipDirty = true;
  }

  @Override
  public void clipRect(int x, int y, int width, int height) {
    delegate.clipRect(x, y, width, height);
    clipDirty = true;
  }

  @Override
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    invalidateOverlay();
  }

  /**
   * The copy wraps a copy of the delegate with notifyOnDispose false, so disposing it releases
   * only that copy and leaves the view alone; its clipDirty starts true, so its first drawing call
   * reports its own clip area.
   */
  @Override
  public Graphics create() {
    return new DirtyTrackingGraphics(owner, (Graphics2D) delegate.create(), false);
  }

  @Override
  public Graphics create(int x, int y, int width, int height) {
    return new DirtyTrackingGraphics(owner, (Graphics2D) delegate.create(x, y, width, height), false);
  }

  /**
   * The delegate is disposed first; then, for a top-level instance only, the owner's map view is
   * invalidated with the owner as source and the overlay-enabled state as its first argument.
   */
  @Override
  public void dispose() {
    delegate.dispose();
    if (notifyOnDispose) {
      owner.mapView.invalidate(owner.mapView.isOverlayEnabled(), owner, "Overlay component invalidated");
    }
  }

  /**
   * Reports the screen area that drawing under the current clip may touch, at most once per clip
   * change. The clip bounds are in user space, so their four corners are mapped through the
   * current transform and the axis-aligned box around the results is taken; under a rotation this
   * box is larger than the clip. Example: clip (10, 20, 100, 50) under scale(2, 2) maps to corners
   * (20, 40), (20, 140), (220, 40), (220, 140), giving the dirty rectangle (20, 40, 200, 100).
   */
  private void invalidateOverlay() {
    if (clipDirty) {
      // calculate transform effect on the clip
      Rectangle clip = getClipBounds();
      AffineTransform trx = getTransform();
      float[] transformedCorners = new float[8];
      float[] cornerPts = new float[] {
              clip.x, clip.y,
              clip.x, clip.y + clip.height,
              clip.x + clip.width, clip.y,
              clip.x + clip.width, clip.y + clip.height
      };
      // Transforms the four (x, y) pairs in one call, so even indexes of transformedCorners hold x
      // and odd ones hold y, which the loops below rely on.
      trx.transform(cornerPts, 0, transformedCorners, 0, 4);
      // discover the dirty area
      float minX = Float.MAX_VALUE;
      // The start values Float.MAX_VALUE and, for the maxima, -Float.MAX_VALUE make the first
      // corner always replace them.
      for (int i = 0; i < transformedCorners.length; i += 2) {
        if (transformedCorners[i] < minX) {
          minX = transformedCorners[i];
        }
      }
      float maxX = -Float.MAX_VALUE;
      for (int i = 0; i < transformedCorners.length; i += 2) {
        if (transformedCorners[i] > maxX) {
          maxX = transformedCorners[i];
        }
      }
      float minY = Float.MAX_VALUE;
      for (int i = 1; i < transformedCorners.length; i += 2) {
        if (transformedCorners[i] < minY) {
          minY = transformedCorners[i];
        }
      }
      float maxY = -Float.MAX_VALUE;
      for (int i = 1; i < transformedCorners.length; i += 2) {
        if (transformedCorners[i] > maxY) {
          maxY = transformedCorners[i];
        }
      }
      // update the dirty region
      owner.addDirtyRegion(new Rectangle((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY)));
      // The float-to-int casts just above truncate toward zero, so a corner at 15.7 becomes 15 and
      // a span of 99.5 becomes 99. Clearing the flag makes later drawing calls under the same clip
      // return at once.
      clipDirty = false;
    }
  }

  /**
   * The shape, like the arguments of every drawing call below, is ignored; only the clip decides
   * the dirty area.
   */
  @Override
  public void draw(Shape s) {
    invalidateOverlay();
  }

  @Override
  public void draw3DRect(int x, int y, int width, int height, boolean raised) {
    invalidateOverlay();
  }

  @Override
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    invalidateOverlay();
  }

  @Override
  public void drawBytes(byte[] data, int offset, int length, int x, int y) {
    invalidateOverlay();
  }

  @Override
  public void drawChars(char[] data, int offset, int length, int x, int y) {
    invalidateOverlay();
  }

  @Override
  public void drawGlyphVector(GlyphVector g, float x, float y) {
    invalidateOverlay();
  }

  @Override
  public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    invalidateOverlay();
  }

  /**
   * Returns true at once, as nothing is drawn and the observer is never used.
   */
  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
    invalidateOverlay();
    return true;
  }

  @Override
  public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
    invalidateOverlay();
    return true;
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    invalidateOverlay();
  }

  @Override
  public void drawOval(int x, int y, int width, int height) {
    invalidateOverlay();
  }

  @Override
  public void drawPolygon(Polygon p) {
    invalidateOverlay();
  }

  @Override
  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    invalidateOverlay();
  }

  @Override
  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    invalidateOverlay();
  }

  @Override
  public void drawRect(int x, int y, int width, int height) {
    invalidateOverlay();
  }

  @Override
  public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    invalidateOverlay();
  }

  @Override
  public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    invalidateOverlay();
  }

  @Override
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    invalidateOverlay();
  }

  @Override
  public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    invalidateOverlay();
  }

  @Override
  public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    invalidateOverlay();
  }

  @Override
  public void drawString(String str, float x, float y) {
    invalidateOverlay();
  }

  @Override
  public void drawString(String str, int x, int y) {
    invalidateOverlay();
  }

  @Override
  public void fill(Shape s) {
    invalidateOverlay();
  }

  @Override
  public void fill3DRect(int x, int y, int width, int height, boolean raised) {
    invalidateOverlay();
  }

  @Override
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    invalidateOverlay();
  }

  @Override
  public void fillOval(int x, int y, int width, int height) {
    invalidateOverlay();
  }

  @Override
  public void fillPolygon(Polygon p) {
    invalidateOverlay();
  }

  @Override
  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    invalidateOverlay();
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    invalidateOverlay();
  }

  @Override
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    invalidateOverlay();
  }

  /**
   * Passes finalization on to the delegate, whose Graphics.finalize disposes it; this instance's
   * own dispose, and so the view invalidation, does not run here.
   */
  @Override
  public void finalize() {
    delegate.finalize();
  }

  @Override
  public Color getBackground() {
    return delegate.getBackground();
  }

  @Override
  public Shape getClip() {
    return delegate.getClip();
  }

  @Override
  public Rectangle getClipBounds() {
    // Read by invalidateOverlay, so the dirty area comes from the delegate's clip.
    return delegate.getClipBounds();
  }

  @Override
  public Rectangle getClipBounds(Rectangle r) {
    return delegate.getClipBounds(r);
  }

  @Override
  @Deprecated
  public Rectangle getClipRect() {
    return delegate.getClipRect();
  }

  @Override
  public Color getColor() {
    return delegate.getColor();
  }

  @Override
  public Composite getComposite() {
    return delegate.getComposite();
  }

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    return delegate.getDeviceConfiguration();
  }

  @Override
  public Font getFont() {
    return delegate.getFont();
  }

  @Override
  public FontMetrics getFontMetrics() {
    return delegate.getFontMetrics();
  }

  @Override
  public FontMetrics getFontMetrics(Font f) {
    return delegate.getFontMetrics(f);
  }

  @Override
  public FontRenderContext getFontRenderContext() {
    return delegate.getFontRenderContext();
  }

  @Override
  public Paint getPaint() {
    return delegate.getPaint();
  }

  @Override
  public Object getRenderingHint(RenderingHints.Key hintKey) {
    return delegate.getRenderingHint(hintKey);
  }

  @Override
  public RenderingHints getRenderingHints() {
    return delegate.getRenderingHints();
  }

  @Override
  public Stroke getStroke() {
    return delegate.getStroke();
  }

  @Override
  public AffineTransform getTransform() {
    return delegate.getTransform();
  }

  @Override
  public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
    return delegate.hit(rect, s, onStroke);
  }

  @Override
  public boolean hitClip(int x, int y, int width, int height) {
    return delegate.hitClip(x, y, width, height);
  }

  @Override
  public void rotate(double theta) {
    delegate.rotate(theta);
  }

  @Override
  public void rotate(double theta, double x, double y) {
    delegate.rotate(theta, x, y);
  }

  @Override
  public void scale(double sx, double sy) {
    delegate.scale(sx, sy);
  }

  @Override
  public void setBackground(Color color) {
    delegate.setBackground(color);
  }

  /**
   * Both setClip forms mark the clip dirty, as clip and clipRect do.
   */
  @Override
  public void setClip(Shape clip) {
    delegate.setClip(clip);
    clipDirty = true;
  }

  @Override
  public void setClip(int x, int y, int width, int height) {
    delegate.setClip(x, y, width, height);
    clipDirty = true;
  }

  @Override
  public void setColor(Color c) {
    delegate.setColor(c);
  }

  @Override
  public void setComposite(Composite comp) {
    delegate.setComposite(comp);
  }

  @Override
  public void setFont(Font font) {
    delegate.setFont(font);
  }

  @Override
  public void setPaint(Paint paint) {
    delegate.setPaint(paint);
  }

  @Override
  public void setPaintMode() {
    delegate.setPaintMode();
  }

  @Override
  public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    delegate.setRenderingHint(hintKey, hintValue);
  }

  @Override
  public void setRenderingHints(Map<?, ?> hints) {
    delegate.setRenderingHints(hints);
  }

  @Override
  public void setStroke(Stroke s) {
    delegate.setStroke(s);
  }

  @Override
  public void setTransform(AffineTransform Tx) {
    delegate.setTransform(Tx);
  }

  @Override
  public void setXORMode(Color c1) {
    delegate.setXORMode(c1);
  }

  @Override
  public void shear(double shx, double shy) {
    delegate.shear(shx, shy);
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public void transform(AffineTransform Tx) {
    delegate.transform(Tx);
  }

  @Override
  public void translate(double tx, double ty) {
    delegate.translate(tx, ty);
  }

  @Override
  public void translate(int x, int y) {
    delegate.translate(x, y);
  }

}
