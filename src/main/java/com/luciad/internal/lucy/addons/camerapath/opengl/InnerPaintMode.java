package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Paint mode implementation that delegates to another paint mode, but also introduces
 * the boolean to indicate whether inner or outer painting should be done.
 */
public class InnerPaintMode implements ILcdGLPaintMode {
  private ILcdGLPaintMode delegate;
  /**
   * Fixed at construction; CameraPathStyle reads it to choose between inner and outer color and
   * width.
   */
  private boolean paintAsInner;

  public InnerPaintMode(ILcdGLPaintMode aDelegateMode, boolean aPaintAsInner) {
    this.delegate = aDelegateMode;
    this.paintAsInner = aPaintAsInner;
  }

  /**
   * Only a paint mode of this type carries this flag; the other queries are forwarded unchanged to
   * the wrapped mode.
   */
  public boolean getPaintAsInner() {
    return paintAsInner;
  }

  public boolean isPaintAsSelected() {
    return delegate.isPaintAsSelected();
  }

  public boolean isPaintingLabels() {
    return delegate.isPaintingLabels();
  }

  public boolean isPaintingObjects() {
    return delegate.isPaintingObjects();
  }

  public boolean isSelecting() {
    return delegate.isSelecting();
  }
}
