package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.platforminfo.opengl.binding.PaintCallback;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Unbind is empty. The renderer pops the enable bits pushed earlier by LineWidthState, which
 * restores line smoothing.
 */
class LineSmoothOff implements PaintCallback {

  @Override
  public void bind(ILcdGLDrawable context) {
    context.getGlApi().glDisable(2848); // GL_LINE_SMOOTH
  }

  @Override
  public void unbind(ILcdGLDrawable context) {
  }
}
