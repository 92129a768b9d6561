/*
 * Default pbuffer source: a 1 by 1 pixel offscreen drawable made by the current GL binding's
 * drawable factory.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class DefaultPbufferFactory implements PbufferFactory {
  @Override
  public ILcdGLDrawable createPbuffer() {
    return ALcdGLBinding.getInstance().getGLDrawableFactory().createGLOffScreenDrawable(1, 1);
  }
}
