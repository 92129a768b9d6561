/*
 * Before the first frame renders, makes sure a GL task executor exists for the view and that
 * frame's drawable, then stops listening.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.lightspeed.view.asyncgl.GLTaskExecutor;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class ViewPreRenderAction extends PostRenderAdapter {

  final LightspeedViewImpl owner;

  ViewPreRenderAction(LightspeedViewImpl owner) {
    this.owner = owner;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    // Runs only once: the action removes itself from the view
    aView.removeViewListener(this);
    // getOrCreate receives both the view and the paint context of this first frame.
    GLTaskExecutor.getOrCreate(aView, aPaintContext);
  }
}
