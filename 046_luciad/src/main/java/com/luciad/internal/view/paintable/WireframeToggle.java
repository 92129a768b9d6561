package com.luciad.internal.view.paintable;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.opengl.binding.hook.PaintHook;

class WireframeToggle implements PaintHook {
  private WireframeToggle() {
  }

  /**
   * Sets line mode on both polygon faces. end must run afterwards to restore filled rendering.
   */
  @Override
  public void begin(ILcdGLDrawable aPaintContext) {
    // front and back faces drawn as lines
    aPaintContext.getGL().glPolygonMode(1032, 6913);
  }

  @Override
  public void end(ILcdGLDrawable aPaintContext) {
    // front and back faces filled again
    aPaintContext.getGL().glPolygonMode(1032, 6914);
  }
}
