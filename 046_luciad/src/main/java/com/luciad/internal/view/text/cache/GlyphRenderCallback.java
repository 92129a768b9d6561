/*
 * Adapts the texture binding of a GlyphCacheRegistry to an OpenGL state that a vertex renderer can
 * push. setUp binds the texture registered for the given object in the given view, and cleanUp
 * unbinds it.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.internal.view.label.placement.GlyphCacheRegistry;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

class GlyphRenderCallback implements ILspGLState {

  private final GlyphCacheRegistry engine;
  private final Object object;
  private final ILspView view;

  GlyphRenderCallback(GlyphCacheRegistry pEngine, Object pObject, ILspView pView) {
    engine = pEngine;
    object = pObject;
    view = pView;
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    engine.bindTexture(aPaintContext, object, view);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    engine.unbindTexture(aPaintContext, object, view);
  }
}
