package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.lucy.layer.RepaintableView;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.state.LayerState;
import com.luciad.view.gxy.state.LayerStateHandler;
import com.luciad.view.gxy.state.StateAwareLayer;

/**
 * Tracks the changes of a snapping model so that they can be captured and restored
 * together with the state of a delegate handler.
 */
class SnappingInteraction implements ILcdChangeListener, LayerStateHandler {

  private final ILcdGXYLayer layer;
  private final LayerStateHandler delegate;
  private final LayerItemMapper map;
  private final boolean modelSide;

  /**
   * Last model reported by stateChanged since the previous capture; null when nothing changed.
   */
  private ILcyLayerStyle pendingModel;

  private boolean listening = true;

  public SnappingInteraction(ILcdGXYLayer aLayer, LayerStateHandler aDelegate, LayerItemMapper aMap, boolean aModelSide) {
    layer = aLayer;
    delegate = aDelegate;
    map = aMap;
    modelSide = aModelSide;
  }

  @Override
  public LayerState captureState() {
    LayerState lDelegateState = delegate.captureState();
    ILcyLayerStyle lModel = pendingModel;
    if (lModel != null) {
      // The state keeps a clone rather than the live model object that later changes go to.
      lModel = (ILcyLayerStyle) lModel.clone();
    }
    pendingModel = null;
    if (lDelegateState != null || lModel != null) {
      return new SnappingModelState(lDelegateState, lModel);
    } else {
      return null;
    }
  }

  @Override
  public void restoreState(LayerState aState) {
    SnappingModelState lState = (SnappingModelState) aState;
    if (lState == null) {
      return;
    }
    // The delegate is restored before listening is turned off, so events from the delegate's
    // restore are still recorded.
    delegate.restoreState(lState.getDelegate());
    // only the layer-side handler ignores the changes caused by restoring
    if (!modelSide) {
      listening = false;
    }

    if (lState.getModel() != null) {
      ILcyLayerStyle lModel = lState.getModel();
      // Attach runs only when detachItem returns true; otherwise the mapper is left as it was.
      if (map.detachItem(lModel, layer)) {
        map.attachItem(lModel, layer);
      }
    }
    // Re-enabled for both sides, although only the layer side turned it off.
    listening = true;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    if (!listening) {
      return;
    }
    pendingModel = (ILcyLayerStyle) aEvent.getSource();
    // Invalidate the layer if it supports it.
    if (layer instanceof RepaintableView) {
      // Invalidates only layers that are both a RepaintableView and a StateAwareLayer.
      if (layer instanceof StateAwareLayer) {
        ( (RepaintableView) layer ).invalidate();
      }
    }
  }

}
