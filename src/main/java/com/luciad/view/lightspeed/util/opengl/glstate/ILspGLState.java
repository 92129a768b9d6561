package com.luciad.view.lightspeed.util.opengl.glstate;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Brackets a block of OpenGL work: every setUp must be matched by a cleanUp on the same drawable,
 * so state changes do not leak into later drawing.
 */
public interface ILspGLState {

  /**
   * <p>Set up any OpenGL state.</p>
   *
   * <p>To ensure there are no side effects, an implementation should always make sure
   * to call {@link #cleanUp(com.luciad.view.opengl.binding.ILcdGLDrawable)} to reset any changes.</p>
   *
   * @param aGLDrawable A GL context
   */
  void setUp(ILcdGLDrawable aGLDrawable);

  /**
   * <p>Cleanup any OpenGL state set in
   * {@link #setUp(com.luciad.view.opengl.binding.ILcdGLDrawable)}.</p>
   *
   * @param aGLDrawable A GL context
   */
  void cleanUp(ILcdGLDrawable aGLDrawable);
}
