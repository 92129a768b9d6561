/*
 * Clears the stencil buffer and lets each pixel pass once within the scope: GL_EQUAL against 0 on
 * the lowest bit passes unmarked pixels, and GL_INCR marks them when depth passes. cleanUp
 * restores the pushed stencil settings.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class StencilMaskScope implements ILspGLState {

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL api = context.getGL();
    api.glPushAttrib(1024); // GL_STENCIL_BUFFER_BIT
    api.glClear(1024);
    api.glEnable(2960); // GL_STENCIL_TEST
    api.glStencilOp(7680, 7680, 7682); // GL_KEEP, GL_KEEP, GL_INCR
    api.glStencilFunc(514, 0, 1); // GL_EQUAL
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    context.getGL().glPopAttrib();
  }
}
