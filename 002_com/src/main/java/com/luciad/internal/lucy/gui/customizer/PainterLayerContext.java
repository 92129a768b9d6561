package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.Model;
import com.luciad.view.Layer;
import com.luciad.view.ILcdView;
import com.luciad.view.graphics.GXYPainterProvider;

/**
 * Object representing the context to be passed to a customizer panel for a layer.
 */
public class PainterLayerContext {

  private final ILcdView view;
  private final Layer layer;
  private Model model;
  private GXYPainterProvider painterProvider;

  public PainterLayerContext(ILcdView aView, Layer aLayer, GXYPainterProvider aProvider) {
    view = aView;
    layer = aLayer;
    // The model is read once, here. A null layer gives a null model.
    model = aLayer != null ? aLayer.getModel() : null;
    painterProvider = aProvider;
  }

  public GXYPainterProvider getPainterProvider() {
    return painterProvider;
  }

  public Model getModel() {
    return model;
  }

  public Layer getLayer() {
    return layer;
  }

  public ILcdView getView() {
    return view;
  }
}
