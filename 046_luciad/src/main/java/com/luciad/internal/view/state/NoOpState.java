package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.opengl.core.state.PaintCallback;

/**
 * <p>
 * Does no actual state switching.
 */
public final class NoOpState implements PaintCallback {

  /**
   * Stateless, so one shared instance serves every caller; apply and restore do nothing.
   */
  private static final NoOpState INSTANCE = new NoOpState();

  private NoOpState() {
  }

  public static NoOpState instance() {
    return INSTANCE;
  }

  @Override
  public void apply(ILcdGLDrawable paintContext) {
  }

  @Override
  public void restore(ILcdGLDrawable paintContext) {
  }

}
