/*
 * Gives every ILspViewListener callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * An adapter, simplifying the implementation of an ILspViewListener.
 */
public class ALspViewAdapter implements ILspViewListener {

  @Override
  public void postInit(ILspView aView, ILcdGLDrawable aGLDrawable) {
  }

  @Override
  public void preDispose(ILspView aView, ILcdGLDrawable aGLDrawable) {
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
  }

  @Override
  public void prePaintPhase(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase) {
  }

  @Override
  public void postPaintPhase(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase) {
  }

  /**
   * ALspAWTView.getImage overrides only this callback: it removes its own listener, then copies
   * the rendered frame into its snapshot image.
   */
  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
  }
}
