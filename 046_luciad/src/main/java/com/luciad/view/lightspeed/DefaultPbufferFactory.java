package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.GraphicsContextProvider;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class DefaultPbufferFactory implements PbufferFactory {
  @Override
  public ILcdGLDrawable createPbuffer() {
    // 1 by 1 is enough, since ViewFactory uses it only as the shared context.
    return GraphicsContextProvider.getInstance().getDrawableFactory().createPbuffer(1, 1);
  }
}
