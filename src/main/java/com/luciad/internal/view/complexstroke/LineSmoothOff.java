/*
 * Turns off GL line smoothing and leaves restoring it to an enclosing state that saved the enable
 * flags, such as LineWidthState.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class LineSmoothOff implements ILspGLState {

  @Override
  public void setUp(ILcdGLDrawable context) {
    context.getGL().glDisable(2848); // GL_LINE_SMOOTH
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
  }
}
