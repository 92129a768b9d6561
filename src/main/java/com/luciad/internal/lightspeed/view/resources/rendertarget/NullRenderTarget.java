package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Both bind and unbind do nothing, so it can sit at the bottom of a stack without touching GL
 * state.
 */
public class NullRenderTarget implements ILspRenderTarget {
  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // no-op
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    // no-op
  }
}
