/*
 * Runs a PointInteraction during one render of an external view. Before rendering it turns on
 * interaction mode and clears the atmosphere flag. It forwards each paint phase to the
 * interaction, and after rendering it removes itself and restores both settings.
 */
package com.luciad.internal.view.interaction;

import com.luciad.internal.view.atmosphere.AtmosphereAccessor;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ExternalView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.RenderHook;

/**
 * Render hook that runs a point interaction during a single render of the view.
 */
class InteractionRenderHook extends RenderHook {
  final PointInteraction controller;

  InteractionRenderHook(PointInteraction aController) {
    super();
    controller = aController;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aInteractionKey) {
    InteractionPointResolver.setInteractionMode(aView, true);
    // The cast requires an ExternalView, which is the only kind of view InteractionPointResolver
    // installs this hook on.
    AtmosphereAccessor.getFlag((ExternalView) aView).set(false);
  }

  @Override
  public void postPaintPhase(ILspView aView, ILcdGLDrawable aInteractionKey, TLspPaintPhase aRenderConfig) {
    controller.postPaintPhase(aView, aInteractionKey, aRenderConfig);
  }

  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aInteractionKey) {
    //remove the hook after a single render
    aView.removeRenderHook(this);
    AtmosphereAccessor.getFlag((ExternalView) aView).set(true);
    InteractionPointResolver.setInteractionMode(aView, false);
  }

}
