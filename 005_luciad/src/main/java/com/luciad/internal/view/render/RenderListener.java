package com.luciad.internal.view.render;

import com.luciad.view.gl.context.GLContext;
import com.luciad.view.lightspeed.Drawable;
import com.luciad.view.lightspeed.Frame;

/**
 * Listener that is notified around the rendering of paintables.
 */
public abstract class RenderListener {

  /**
   * Called before the paintable is drawn.
   * @param aContext The canvas on which the paintable is being drawn
   * @param aFrame The frame at which this paintable is being drawn
   */
  public void preRender(Drawable aPaintable, GLContext aContext, Frame aFrame) {
    // by default do nothing
  }

  /**
   * Called after the paintable has been drawn.
   * @param aContext The canvas on which the paintable is being drawn
   */
  public void postRender(Drawable aPaintable, GLContext aContext) {
    // by default do nothing
  }
}
