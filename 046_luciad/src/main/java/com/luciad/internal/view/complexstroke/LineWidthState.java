/*
 * Sets GL line smoothing and line width for one line pass, saving the enable flags with
 * glPushAttrib and restoring them in cleanUp. The line width is not in that saved group, so the
 * caller resets it afterwards.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.render.capture.DriverWorkaround;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class LineWidthState implements ILspGLState {

  private final boolean smoothed;
  private final float width;
  private final boolean stippled;
  /**
   * Workaround flag, queried on first setUp of this instance.
   */
  private Boolean smoothSupported = null;

  LineWidthState(boolean smoothed, float width, boolean stippled) {
    this.smoothed = smoothed;
    this.width = width;
    this.stippled = stippled;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL api = context.getGL();
    if (smoothSupported == null) {
      smoothSupported = DriverWorkaround.NO_WIDE_STIPPLED_LINE_SMOOTH.isEnabled(context);
    }
    api.glPushAttrib(8192); // GL_ENABLE_BIT
    if (smoothed) {
      // Without the flag, smoothing is always on. With the flag, stippled lines of any width other
      // than 1.0 lose smoothing, while width 1.0 keeps it.
      if (!smoothSupported) {
        api.glEnable(2848); // GL_LINE_SMOOTH
      } else if (stippled && width != 1.0F) {
        api.glDisable(2848);
      } else {
        api.glEnable(2848);
      }
    } else {
      api.glDisable(2848);
    }
    api.glLineWidth(width);
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    context.getGL().glPopAttrib();
  }
}
