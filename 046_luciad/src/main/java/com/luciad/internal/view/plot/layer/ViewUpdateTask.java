package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.view.lightspeed.TLspContext;

class ViewUpdateTask implements Runnable {
  final TLspContext layerView;
  final ViewState callback;

  /**
   * Constructs a new ViewUpdateTask
   * @param viewState the view state to update
   * @param layerView the layer and view for which the update is done
   */
  ViewUpdateTask(final ViewState viewState, final TLspContext layerView) {
    this.callback = viewState;
    this.layerView = layerView;
  }

  /**
   * Builds a new asynchronous context for the referenced layer and view on every run, then passes
   * it to the view state.
   */
  @Override
  public void run() {
    AsyncLayerContext context = AsyncLayerContext.forLayerView(layerView.getLayer(), layerView.getView());
    callback.update(context);
  }
}
