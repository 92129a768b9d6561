/*
 * Bundles a view, a layer and an icon so they can be passed around together, keeping the layer's
 * model as it was when the object was created.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Holds a view, a layer with its model, and an icon.
 */
public class ViewLayerContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdIcon icon;

  public ViewLayerContext(ILcdView aView, ILcdLayer aLayer, ILcdIcon aIcon) {
    view = aView;
    layer = aLayer;
    // A null layer is accepted and yields a null model rather than throwing.
    model = aLayer != null ? aLayer.getModel() : null;
    icon = aIcon;
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public ILcdModel getModel() {
    return model;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ILcdView getView() {
    return view;
  }
}
