/*
 * Layered listener that keeps one model listener attached to every shape-visibility model in a
 * view. It adds the listener when such a layer is added and removes it when the layer is removed.
 * After any layered event on such a layer, it makes the dynamic filter fire a change event, so
 * that users of the filter re-evaluate it.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ALcdDynamicFilter;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerModelListenerAdapter implements ILcdLayeredListener {
  private final ALcdDynamicFilter<?> changeNotifier;
  private final ILcdModelListener modelListener;

  LayerModelListenerAdapter(ALcdDynamicFilter<?> aChangeNotifier, ILcdModelListener aModelListener) {
    changeNotifier = aChangeNotifier;
    modelListener = aModelListener;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent layerEvent) {
    ILcdModel model = layerEvent.getLayer().getModel();
    // Layers with other models are ignored completely, including for the change event.
    if (ShapeVisibilityModels.isShapeVisibilityModel(model)) {
      if (layerEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        model.addModelListener(modelListener);
      } else if (layerEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        model.removeModelListener(modelListener);
      }

      // This fires for every event on a shape-visibility layer, not only for adds and removes.
      changeNotifier.fireChangeEvent();
    }
  }
}
