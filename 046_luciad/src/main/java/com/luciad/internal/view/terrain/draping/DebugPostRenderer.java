/*
 * Post-render hook for the debug window: after each repaint of the debug view, the main view's
 * bridge draws its debug overlay onto that view.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class DebugPostRenderer extends PostRenderAdapter {
  /**
   * Kept to reach both the main view and the painter that holds the debug view.
   */
  final DebugWindowTask owner;

  DebugPostRenderer(DebugWindowTask aOwner) {
    owner = aOwner;
  }

  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    ViewScaleUtils.getViewBridge(owner.view).paintDebugOverlay(owner.owner.debugView, aPaintContext);
  }
}
