/*
 * A culling strategy bound to one per-view TileStoreModel through its factory, registered as a
 * listener of that model when it is built. On a structural model change it refreshes the view's
 * tile selection and, if a statistics sink is set, records the current scale denominator. It then
 * lets the base class process the change.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.view.render.grouping.CullingCallback;
import com.luciad.internal.view.render.grouping.CullingOptions;
import com.luciad.internal.view.render.grouping.CullingStrategyBase;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ViewParameter;
import com.luciad.view.lightspeed.LspView;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.surface.PaintSurface;
import com.luciad.view.lightspeed.layer.LspLayerBase;

/**
 * A culling strategy that listens to changes of the tile model.
 */
class ModelCullingStrategy extends CullingStrategyBase {

  final CullingStrategyFactory factory;

  public ModelCullingStrategy(CullingStrategyFactory factory, LspLayerBase layer, LspView view, CullingOptions cullingOptions) {
    super(layer, view, cullingOptions, true, false);
    this.factory = factory;
    // Every strategy from the same factory listens to the same per-view model.
    factory.model.addModelListener(this);
  }

  @Override
  protected void onModelChanged(RenderContext context, RenderContext modelContext, ILcdBounds changeBounds, boolean structureChanged, CullingCallback cullingCallback) {
    if (structureChanged) {
      LspView view = context.getView();
      TileSelectionUpdater viewContext = factory.layer.getViewContext(view);
      // No updater exists for an unregistered view; in that case even the base class handling
      // below is skipped.
      if (viewContext == null) {
        return;
      }

      // update the tile selection for the current view
      viewContext.onLayerChanged(viewContext.getLayer(), view.getSetup().getNavigator().getCurrentView());

      if (factory.layer.statisticsSink != null) {
        PaintSurface paintSurface = context.getPaintSurface();
        // The scale denominator is rounded to the nearest integer, so 24999.6 becomes 25000.
        factory.layer.statisticsSink.setScaleDenominator((int) Math.round(paintSurface.getParameter(ViewParameter.SCALE_DENOMINATOR).getValue()));
      }
    }
    super.onModelChanged(context, modelContext, changeBounds, structureChanged, cullingCallback);
  }

  /**
   * Supplies the per-view tile model as the model this strategy works on.
   */
  protected ILcdModel getModel() {
    return factory.model;
  }
}
