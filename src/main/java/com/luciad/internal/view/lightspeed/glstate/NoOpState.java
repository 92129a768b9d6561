package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A state which does nothing.
 */
public final class NoOpState implements ILspGLState {

  /**
   * Holds no data, so one shared instance is enough.
   */
  private static final NoOpState INSTANCE = new NoOpState();

  private NoOpState() {
  }

  /**
   * Returns a shared instance of this state.
   *
   * @return an instance of this state
   */
  public static NoOpState getInstance() {
    return INSTANCE;
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
  }
}
