package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>
 * Does no actual state switching.
 */
public final class NoOpState implements ILspGLState {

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
  public void setUp(ILcdGLDrawable paintContext) {
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
  }

}
