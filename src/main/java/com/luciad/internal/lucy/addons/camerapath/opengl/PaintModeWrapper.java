package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Wrapper around an {@link com.luciad.view.opengl.painter.ILcdGLPaintMode} that adds some
 * additional properties which are required for drawing camera paths. That is, whether the
 * path needs to be rendered as a major or minor axis (two paths are painted on top of each
 * other), and whether or not the path needs to be painted dashed.
 */
class PaintModeWrapper implements ILcdGLPaintMode {

  /**
   * All paint-mode queries go to the delegate; the two flags below are the only added state.
   */
  private ILcdGLPaintMode delegate;
  private boolean paintAsMajor;
  private boolean paintAsDashed;

  public PaintModeWrapper( ILcdGLPaintMode aDelegateMode, boolean aPaintAsMajor, boolean aPaintAsDashed ) {
    delegate = aDelegateMode;
    paintAsMajor = aPaintAsMajor;
    paintAsDashed = aPaintAsDashed;
  }

  /**
   * CameraPathStyle2 reads this flag through an instanceof check, so plain paint modes get neither
   * major nor minor styling.
   */
  public boolean isPaintAsMajor() {
    return paintAsMajor;
  }

  public boolean isPaintAsDashed() {
    return paintAsDashed;
  }

  @Override
  public boolean isPaintAsSelected() {
    return delegate.isPaintAsSelected();
  }

  @Override
  public boolean isPaintingLabels() {
    return delegate.isPaintingLabels();
  }

  @Override
  public boolean isPaintingObjects() {
    return delegate.isPaintingObjects();
  }

  @Override
  public boolean isSelecting() {
    return delegate.isSelecting();
  }
}
