/*
 * Paints a longitude/latitude grid model as a managed layer and ties it to each view it joins.
 * Registering a view also registers it with the grid model and adds a pre-render listener that
 * refreshes the model; unregistering removes the listener and then unregisters the view from the
 * model. Non-draped painting is skipped while the view's world transformation carries attached
 * state.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.lonlatgrid.LonLatGridModel;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class GridLayer extends ManagedPaintLayer {

  /**
   * One listener instance serves every registered view, so removing it by the same reference works
   * for each of them.
   */
  private final GridPreRenderHook preRenderHook;

  GridLayer(ILcdModel model, String name) {
    super(model, name);
    preRenderHook = new GridPreRenderHook(this);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable paintContext, TLspPaintPhase renderConfig, TLspPaintRepresentationState paintRepresentationState, ILspView view) {
    // Example: a NON_DRAPED pass with attached state ends as COMPLETE with nothing drawn, while a
    // pass with no attached state, or a DRAPED pass, is painted by the superclass.
    if (paintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.NON_DRAPED) {
      Object value = ViewStateAccessor.getAttachedState(view.getViewXYZWorldTransformation());
      if (value != null) {
        return TLspPaintProgress.COMPLETE;
      }
    }
    return super.paint(paintContext, renderConfig, paintRepresentationState, view);
  }

  @Override
  public void registerView(ILspView aView) {
    super.registerView(aView);
    ((LonLatGridModel) getModel()).registerView(aView);
    aView.addViewListener(preRenderHook);
  }

  @Override
  public void unregisterView(ILspView aView) {
    super.unregisterView(aView);
    aView.removeViewListener(preRenderHook);
    ((LonLatGridModel) getModel()).unregisterView(aView);
  }
}
