package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.Icon2;
import com.luciad.model.ModelContext;
import com.luciad.view.Layer;
import com.luciad.view.MapView;

/**
 * <p>A data object representing a layer in a view.</p>
 */
public class LayerContext2 {

  private final MapView view;
  private final Layer layer;
  private ModelContext model;
  private Icon2 icon;

  /**
   * The model is read from the layer once here; a null layer gives a null model.
   */
  public LayerContext2(MapView view, Layer layer, Icon2 icon) {
    this.view = view;
    this.layer = layer;
    this.model = layer != null? layer.getModel() : null;
    this.icon = icon;
  }

  public Icon2 getIcon() {
    return icon;
  }

  public ModelContext getModel() {
    return model;
  }

  public Layer getLayer() {
    return layer;
  }

  public MapView getView() {
    return view;
  }
}
