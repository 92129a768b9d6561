package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Object representing the context to be passed to a customizer panel for a layer.
 */
public class PainterLayerContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdGXYPainterProvider painterProvider;

  public PainterLayerContext(ILcdView aView, ILcdLayer aLayer, ILcdGXYPainterProvider aProvider) {
    view = aView;
    layer = aLayer;
    // The model is read once, here. A null layer gives a null model.
    model = aLayer != null ? aLayer.getModel() : null;
    painterProvider = aProvider;
  }

  public ILcdGXYPainterProvider getPainterProvider() {
    return painterProvider;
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
