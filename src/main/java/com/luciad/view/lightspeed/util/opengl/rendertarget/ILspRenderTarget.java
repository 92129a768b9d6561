package com.luciad.view.lightspeed.util.opengl.rendertarget;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Note: drawing to a rendertarget is not thread safe!
 */
public interface ILspRenderTarget {

  /**
   * Implementations here may be called repeatedly; init and destroy pair up, and bind is only
   * valid between them.
   */
  void init(ILcdGLDrawable aGLDrawable);

  void destroy(ILcdGLDrawable aGLDrawable);

  void bind(ILcdGLDrawable aGLDrawable);

  void unbind(ILcdGLDrawable aGLDrawable);
}
