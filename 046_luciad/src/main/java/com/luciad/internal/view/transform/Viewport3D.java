/*
 * A camera transformation that copies a view's current 3D camera and can then be limited to one
 * tile of the view split into a grid, for printer output, the 3D counterpart of Viewport2D.
 * setViewSize and then setOffset store the tile's clip bounds, which apply uses to load a
 * projection that stretches that tile over the full viewport. Zoom and offset changes drop the
 * cached ImmutableCamera that getCachedTransformation, getIdentifier and getImmutableClone return.
 */
package com.luciad.internal.view.transform;

import com.luciad.internal.view.immutable.ImmutableCamera;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ViewSettings;
import com.luciad.view.lightspeed.transform.ReferenceSpace;
import com.luciad.view.lightspeed.transform.ViewWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.View;

import java.awt.geom.Rectangle2D;

public class Viewport3D extends TLspViewXYZWorldTransformation3D implements ViewportAdjustable {

  private final ViewSettings settings;

  private double zoom = 1.0;
  private int offsetX = 0;
  private int offsetY = 0;
  private Rectangle2D clipBounds;
  private int viewWidth, viewHeight;

  private TLspViewXYZWorldTransformation3D cachedSource;
  private ImmutableCamera cachedWrapper;

  public Viewport3D(View aView, ViewSettings aSettings, double aHorizonFactor) {
    super(aView);
    settings = aSettings;

    // The view's render style must be a TLspViewXYZWorldTransformation3D; otherwise this cast throws
    // ClassCastException.
    TLspViewXYZWorldTransformation3D source = (TLspViewXYZWorldTransformation3D) aView.getRenderStyle();
    // The feature scale starts at the settings' pixel ratio.
    setZoom(aSettings.getPixelRatio());

    setNear(source.getNear());
    setFar(source.getFar());
    setFieldOfView(source.getFieldOfView());
    setSize(aView.getWidth(), aView.getHeight());
    lookAt(source.getReferencePoint(),
        source.getDistance(),
        source.getYaw(), source.getPitch(), source.getRoll());

    clipBounds = null;
  }

  @Override
  public void apply(ILcdGLDrawable aGraphics) {
    super.onPaintStart(aGraphics);
    // Example: for a tile rectangle (400, 400, 400, 200) in an 800 by 600 viewport,
    // applyViewportTransform uses scale (2, 3) and tile offsets (1, 2), giving a translation of
    // (-1, 2) applied before the scale and the camera's projection matrix.
    if (clipBounds != null) {
      ViewTransforms.applyViewportTransform(aGraphics, getProjectionMatrix(), clipBounds, getWidth(), getHeight());
    }
    // The viewport always covers the full width and height, with or without a tile.
    aGraphics.getGL().glViewport(0, 0, getWidth(), getHeight());
  }

  public ViewSettings getSettings() {
    return settings;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Rectangle2D getClip() {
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
    // Call setViewSize first, since the tile size is the view's render size divided by these
    // counts.
    clipBounds = ViewTransforms.createViewportRect(getView(), viewWidth, viewHeight, offsetX, offsetY);
    cachedWrapper = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getFeatureScale() {
    return zoom;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  @Override
  public ReferenceSpace getOutputDevice() {
    return ReferenceSpace.PRINTER;
  }

  @Override
  public TLspViewXYZWorldTransformation3D getCachedTransformation() {
    TLspViewXYZWorldTransformation3D transformation = super.getCachedTransformation();
    // Rebuilt when setZoom or setOffset cleared it, or when the superclass returns a different
    // object than last time, compared by identity.
    if (cachedWrapper == null || cachedSource != transformation) {
      cachedSource = transformation;
      Object lock = new Object();
      cachedWrapper = new ImmutableCamera(this, lock);
    }
    return cachedWrapper;
  }

  /**
   * Zoom, offset and a copy of the clip bounds are carried over onto the superclass's copy.
   */
  public Viewport3D copyState() {
    Viewport3D copy = (Viewport3D) super.copyTransformation();
    copy.zoom = this.zoom;
    copy.offsetX = this.offsetX;
    copy.offsetY = this.offsetY;
    copy.clipBounds = this.clipBounds == null ? null : (Rectangle2D) this.clipBounds.clone();
    return copy;
  }

  @Override
  public Object getIdentifier() {
    return getCachedTransformation().getIdentifier();
  }

  @Override
  public TLspViewXYZWorldTransformation3D clone() {
    return copyState();
  }

  @Override
  public ViewWorldTransformation getImmutableClone() {
    return getCachedTransformation();
  }

}
