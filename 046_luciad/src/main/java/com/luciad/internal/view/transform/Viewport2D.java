/*
 * A 2D view transformation that starts as a copy of a view's current 2D transformation and can
 * then be restricted to one tile of the view split into a grid, for printer output. Callers set
 * the grid with setViewSize and then pick a tile with setOffset, which stores the tile's clip
 * bounds; onPaintStart adjusts the projection only while such bounds exist. Zoom and offset
 * changes drop the cached immutable wrapper that getInverseTransformation, copy and snapshot hand
 * out.
 */
package com.luciad.internal.view.transform;

import com.luciad.internal.view.immutable.ImmutableView;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ViewSettings;
import com.luciad.view.lightspeed.transform.ReferenceSpace;
import com.luciad.view.lightspeed.transform.ViewWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewXYWorldTransformation2D;
import com.luciad.view.lightspeed.View;

import java.awt.geom.Rectangle2D;

public class Viewport2D extends ViewXYWorldTransformation2D implements ViewportAdjustable {

  private final ViewSettings settings;

  private double zoom = 1.0;
  private int offsetX = 0;
  private int offsetY = 0;
  private Rectangle2D clipBounds;
  private int viewWidth, viewHeight;

  private ViewXYWorldTransformation2D cachedSource;
  private ImmutableView cachedWrapper;

  public Viewport2D(View view, ViewSettings aSettings) {
    super(view);
    settings = aSettings;

    // Throws ClassCastException unless the view's render style is a ViewXYWorldTransformation2D.
    ViewXYWorldTransformation2D source = (ViewXYWorldTransformation2D) view.getRenderStyle();
    setZoom(settings.getPixelRatio());
    setNear(source.getNear());
    setFar(source.getFar());
    setSize(view.getWidth(), view.getHeight());
    setTransformation(source.getWorldOrigin(), source.getViewOrigin(), source.getScaleX(), source.getScaleY(), source.getRotation());

    // No clip bounds means the whole view is drawn until setOffset picks a tile.
    clipBounds = null;
  }

  @Override
  public void onPaintStart(ILcdGLDrawable aGraphics) {
    super.onPaintStart(aGraphics);
    if (clipBounds != null) {
      ILcdGL gl = aGraphics.getGL();
      // 5889 = GL_PROJECTION
      gl.glMatrixMode(5889);
      // Example: a width of 800 with offset (1, 0) and a grid of 2 columns gives a translation of
      // -800 in x and a scale of 2.
      gl.glTranslatef(-getWidth() * offsetX, -getHeight() * offsetY, 0);
      gl.glScalef(viewWidth, viewHeight, 1);
      // 5888 = GL_MODELVIEW
      gl.glMatrixMode(5888);
    }
  }

  public ViewSettings getSettings() {
    return settings;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Rectangle2D getClipBounds() {
    return clipBounds;
  }

  @Override
  public void setViewSize(int aWidth, int aHeight) {
    viewWidth = aWidth;
    viewHeight = aHeight;
  }

  @Override
  public void setZoom(double aZoom) {
    zoom = aZoom;
    cachedWrapper = null;
  }

  @Override
  public void setOffset(int aX, int aY) {
    offsetX = aX;
    offsetY = aY;
    // setViewSize must come first: with a render width of 800 and 2 columns, offset (1, 0) gives
    // x=400 and w=400; with 0 columns the tile size becomes infinite.
    clipBounds = ViewTransforms.createViewportRect(getView(), viewWidth, viewHeight, offsetX, offsetY);
    cachedWrapper = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getPixelRatio() {
    return zoom;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  @Override
  public ReferenceSpace getReferenceSpace() {
    return ReferenceSpace.PRINTER;
  }

  @Override
  public ViewXYWorldTransformation2D getInverseTransformation() {
    ViewXYWorldTransformation2D transformation = super.getInverseTransformation();
    // The wrapper is rebuilt when setZoom or setOffset cleared it, or when the superclass returns
    // a different inverse object, compared by identity; each rebuild gets its own new lock object.
    if (cachedWrapper == null || cachedSource != transformation) {
      cachedSource = transformation;
      Object lock = new Object();
      cachedWrapper = new ImmutableView(this, lock);
    }
    return cachedWrapper;
  }

  public Viewport2D copyState() {
    Viewport2D copy = (Viewport2D) super.cloneTransformation2();
    copy.zoom = this.zoom;
    copy.offsetX = this.offsetX;
    copy.offsetY = this.offsetY;
    copy.clipBounds = this.clipBounds == null ? null : (Rectangle2D) this.clipBounds.clone();
    return copy;
  }

  @Override
  public Object snapshot() {
    // The cached wrapper is recreated whenever the zoom, the offset or the underlying transformation changes.
    return getInverseTransformation().snapshot();
  }

  @Override
  public ViewXYWorldTransformation2D cloneTransformation2() {
    return copyState();
  }

  @Override
  public ViewWorldTransformation copy() {
    return getInverseTransformation();
  }

  @Override
  public ViewWorldTransformation cloneTransformation() {
    return copyState();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyState();
  }
}
