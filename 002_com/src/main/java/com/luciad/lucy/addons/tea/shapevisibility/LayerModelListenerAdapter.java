package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ChangeAwareFilter;
import com.luciad.view.LayerEvent;
import com.luciad.view.LayerListener;

class LayerModelListenerAdapter implements LayerListener {
  private final ChangeAwareFilter<?> changeNotifier;
  private final ILcdModelListener modelListener;

  LayerModelListenerAdapter(ChangeAwareFilter<?> aChangeNotifier, ILcdModelListener aModelListener) {
    changeNotifier = aChangeNotifier;
    modelListener = aModelListener;
  }

  @Override
  public void layeredStateChanged(LayerEvent layerEvent) {
    ILcdModel model = layerEvent.getLayer().getModel();
    // Only layers holding a shape visibility model count. The event ID decides whether the model
    // listener is attached or detached, and every such event fires a filter change, other IDs
    // included.
    if (ShapeVisibilityModels.isShapeVisibilityModel(model)) {
      if (layerEvent.getID() == 3) {
        model.addModelListener(modelListener);
      } else if (layerEvent.getID() == 5) {
        model.removeModelListener(modelListener);
      }

      changeNotifier.fireChangeEvent();
    }
  }
}
