/*
 * Data holder for a view, a layer, that layer's model and an icon, with getters only.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * <p>A data object representing a layer in a view.</p>
 */
public class LayerContext2 {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdIcon icon;

  public LayerContext2(ILcdView view, ILcdLayer layer, ILcdIcon icon) {
    this.view = view;
    this.layer = layer;
    // The model is read from the layer once, here; a null layer gives a null model, and getModel
    // does not see a model replaced on the layer later.
    this.model = layer != null? layer.getModel() : null;
    this.icon = icon;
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
