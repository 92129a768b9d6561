package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Clears the stencil buffer and enables a stencil test that lets each pixel
 * pass only once.
 */
public class StencilMaskEnabler implements ILspGLState {

  public StencilMaskEnabler() {
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    gl.glClear(1024); // GL_STENCIL_BUFFER_BIT
    gl.glEnable(2960); // GL_STENCIL_TEST
    // The clear leaves every stencil value at 0. The first fragment passes EQUAL 0 and increments
    // the value to 1, so later fragments on that pixel fail and overlaps blend only once.
    gl.glStencilOp(7680, 7680, 7682); // GL_KEEP, GL_KEEP, GL_INCR
    gl.glStencilFunc(514, 0, 1); // GL_EQUAL
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    // Only the test is disabled; the stencil function, op and buffer contents stay as they are.
    gl.glDisable(2960); // GL_STENCIL_TEST
  }
}
