/*
 * Draws a square or circular magnified inset over a Lightspeed view. A static map records which
 * views have an active magnifier. registerView must come before setSize and before any setter call
 * that changes a value, because the size check and repaint both read the view. Setters drop
 * invalid or unchanged values and otherwise request a render. paint then draws a viewport-sized
 * offscreen texture into a pixel square around the cursor center, paired with a normalized region
 * around the view center.
 */
package com.luciad.internal.lightspeed.view;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.opengl.target.RenderTarget;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.RectangleShape2D;
import com.luciad.util.collections.IdentityMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.swipeflicker.MagnifierShape;

import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class Magnifier {

  private static final boolean DEBUG = false;
  private static JFrame frame;
  private static JLabel label;

  private ILspView view;
  private int size;
  private double zoom;
  private MagnifierShape shape;
  /**
   * Starts far on the negative side of the view, so the inset lies off-screen until the first
   * moveTo.
   */
  private ILcd2DEditablePoint center = new TLcdXYPoint(-1000, -1000);
  private RenderTarget texture;

  private static final IdentityMap<ILspView, Magnifier> magnifiers = new IdentityMap<>();

  public Magnifier(int secondSquareSize, double secondSquareZoom) {
    this(secondSquareSize, secondSquareZoom, MagnifierShape.SQUARE);
  }

  public Magnifier(int secondSquareSize, double secondSquareZoom, MagnifierShape shape) {
    this.size = secondSquareSize;
    this.zoom = secondSquareZoom;
    this.shape = shape;
  }

  /**
   * A null magnifier or a DrapingView removes the entry instead, so isActive stays false for
   * draping views even after registerView.
   */
  private static synchronized void register(ILspView view, Magnifier magnifier) {
    if (magnifier == null || view instanceof DrapingView) {
      magnifiers.remove(view);
    } else {
      magnifiers.put(view, magnifier);
    }
  }

  public static synchronized boolean isActive(ILspView view) {
    return magnifiers.containsKey(view);
  }

  /**
   * Throws if this instance already has a view; call unregisterView first to move it to another
   * view.
   */
  public void registerView(ILspView view) {
    if (this.view != null) {
      throw new IllegalStateException("This magnifier is already active on a view");
    }
    this.view = view;
    register(view, this);
  }

  public void unregisterView() {
    register(view, null);
    view = null;
  }

  public int getSize() {
    return size;
  }

  /**
   * Ignores sizes of zero or less and sizes above the larger view dimension: on an 800x600 view,
   * setSize(900) is dropped while 800 is accepted.
   */
  public void setSize(int size) {
    if (size > maxViewSize() || size <= 0) {
      return;
    }
    if (this.size == size) {
      return;
    }
    this.size = size;
    repaint();
  }

  private int maxViewSize() {
    return Math.max(view.getHeight(), view.getWidth());
  }

  public MagnifierShape getShape() {
    return shape;
  }

  public void setShape(MagnifierShape shape) {
    if (this.shape == shape) {
      return;
    }
    this.shape = shape;
    repaint();
  }

  public double getZoom() {
    return zoom;
  }

  /**
   * Values below 1 are ignored, e.g. 0.5 leaves the current zoom unchanged.
   */
  public void setZoom(double zoom) {
    if (zoom < 1) {
      return;
    }
    if (this.zoom == zoom) {
      return;
    }
    this.zoom = zoom;
    repaint();
  }

  public void moveTo(int x, int y) {
    if (center.getX() == x && center.getY() == y) {
      return;
    }
    center.move2D(x, y);
    repaint();
  }

  private void repaint() {
    view.requestRender(true, this, "magnifier repaint");
  }

  public ILcdPoint getCenter() {
    return center;
  }

  public ILcdPoint getNormalizedCenter() {
    return new TLcdXYPoint((double) center.getX() / view.getWidth(), (double) center.getY() / view.getHeight());
  }

  /**
   * Flips y from top-down pixels to bottom-up rows. On a 600-high view with center (100, 50) and
   * size 64, x = 68 and y = 600 - 50 - 1 - 32 = 517.
   */
  private ILcdBounds getViewBounds() {
    int x = (int) (center.getX() - (size / 2));
    int y = (int) (view.getHeight() - center.getY() - 1 - (size / 2));

    return new RectangleShape2D(x, y, size, size);
  }

  private ILcdBounds getCenterBounds() {
    return getBoundsAt(new Point2D.Double(view.getWidth() / 2d, view.getHeight() / 2d));
  }

  /**
   * Returns fractions of the view. For 800x600, center (400, 300) and size 64, the rectangle
   * starts at (0.46, about 0.447) and spans 0.08 by about 0.107.
   */
  private ILcdBounds getBoundsAt(Point2D center) {
    double cx = center.getX() / view.getWidth();
    double cy = center.getY() / view.getHeight();
    double sx = size / (double) view.getWidth();
    double sy = size / (double) view.getHeight();
    return new RectangleShape2D(cx - (sx / 2), cy - (sy / 2), sx, sy);
  }

  /**
   * Reuses the texture while its size matches the viewport and allocates a new one whenever the
   * viewport is resized.
   */
  public RenderTarget getTexture(ILcdGLDrawable ctx) {
    if (texture == null || texture.getWidth() != ctx.getViewport().width || texture.getHeight() != ctx.getViewport().height) {
      texture = new RenderTarget(ctx.getViewport().width, ctx.getViewport().height, true);
      texture.allocate(ctx, 34836, 6408, 5126);
    }
    return texture;
  }

  /**
   * Pops the top entry of the view's render-target stack before any GL state is changed.
   */
  public void paint(ILcdGLDrawable ctx) {
    view.getServices().getRenderTargetStack().pop();

    ILcdGL gl = ctx.getGL();
    // The matching glPopAttrib at the end restores the attribute state altered by the enable and
    // disable calls between them.
    gl.glPushAttrib(8192);

    gl.glEnable(3553);

    gl.glDisable(3042);

    gl.glDisable(2929);

    gl.glBindTexture(3553, getTexture(ctx).getTextureId());

    // Any shape other than SQUARE or CIRCLE throws, so a new MagnifierShape constant needs a case
    // here.
    switch (shape) {
      case SQUARE:
        ViewGlHelper.drawTexturedQuad(ctx, getViewBounds(), getCenterBounds(), false);
        break;
      case CIRCLE:
        ViewGlHelper.drawTexturedEllipse(ctx, getViewBounds(), getCenterBounds(), false);
        break;
      default:
        throw new UnsupportedOperationException("Could not handle: " + shape);
    }

    gl.glBindTexture(3553, 0);

    gl.glPopAttrib();
  }
}
