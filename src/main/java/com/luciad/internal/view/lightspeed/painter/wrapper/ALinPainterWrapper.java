package com.luciad.internal.view.lightspeed.painter.wrapper;

import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.painter.ILspPainter;

/**
 * Init time convenience wrapper around an {@link ILspPainter}.
 * <p/>
 * Uses the concept of a wrapped painter. See {@link #getWrappedPainter()} for more details.
 * <p/>
 */
public abstract class ALinPainterWrapper extends PainterWrapper {

  private final ILspPainter wrappedPainter;

  protected ALinPainterWrapper(ILspPainter aWrappedPainter) {
    wrappedPainter = aWrappedPainter;
  }

  @Override
  public ILspPainter getWrappedPainter() {
    return wrappedPainter;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Unlike the null-checked calls in PainterWrapper, this requires a wrapped painter to be
    // present.
    return wrappedPainter.getRequiredOpenGLProfile();
  }
}
