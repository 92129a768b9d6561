package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Both hooks are empty by default, so a subclass overrides only the phase it needs. preRender
 * receives the stereo phase, while postRender does not.
 */
public abstract class ALinViewEffect {

  /**
   * Called before a specific paint phase is rendered. Can contain low level OpenGL calls to
   * influence the drawing.
   *
   * @param aView         the view on which will be rendered
   * @param aGLDrawable   the surface on which the view will be rendered
   * @param aStereoPhase  the stereo phase on which will be rendered
   */
  public void preRender(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase.PaintStereo aStereoPhase) {
  }

  /**
   * Called after a specific paint phase is rendered. Can contain low level OpenGL calls to
   * influence the drawing.
   *
   * @param aView         the view on which will be rendered
   * @param aGLDrawable  the surface on which the view is rendered
   */
  public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
  }

}
