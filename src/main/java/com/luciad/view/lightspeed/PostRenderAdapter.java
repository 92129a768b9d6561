/*
 * Gives a view a place to run code around each frame, with empty defaults. Both hooks get the view
 * and the drawable of that frame, so an override sees the same context before and after rendering.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Hook that a view calls just before and just after it renders a frame. Both calls do nothing
 * here; subclasses override the ones they need.
 */
public abstract class PostRenderAdapter {

  /**
   * Protected, since only subclasses of this abstract class create instances.
   */
  protected PostRenderAdapter() {
  }

  /**
   * Called before the view renders a frame; this adapter does nothing then.
   *
   * @param aView          the view that renders
   * @param aPaintContext  the drawable it renders into
   */
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    // Nothing to prepare by default.
  }

  /**
   * Called after the view has rendered a frame; this adapter does nothing then.
   *
   * @param aView          the view that rendered
   * @param aPaintContext  the drawable it rendered into
   */
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    // Nothing to finish by default.
  }
}
