package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * The {@link NoOpRenderTarget} acts as a place-holder for the onscreen render target.
 */
public class NoOpRenderTarget implements ILspRenderTarget {

  /**
   * Every method does nothing, so pushing or popping this target leaves GL state untouched.
   */
  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    // no-op
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // no-op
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
