/*
 * Declares a target that a GL drawable can bind to and unbind from.
 */
package com.luciad.view.lightspeed.util.opengl.rendertarget;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

public interface ILspRenderTarget {

  void bind(ILcdGLDrawable aGLDrawable);

  void unbind(ILcdGLDrawable aGLDrawable);

}
