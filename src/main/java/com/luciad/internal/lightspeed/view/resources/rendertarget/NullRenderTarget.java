package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Every method does nothing, so it can sit at the bottom of a stack without touching GL
 * state.
 */
public class NullRenderTarget implements ILspRenderTarget {
  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    // no-op: there is nothing to create
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // no-op: there is nothing to free
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // no-op
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    // no-op
  }
}
