package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Supports object editing of painter providers that belong to ILcdGXYView.
 * Basically a wrapper for all the info required by the editing of the properties
 * of the ILcdGXYPainterProvider
 */
public class PainterProviderInfo {
  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdGXYPainterProvider painterProvider;

  public PainterProviderInfo( ILcdView aView, ILcdLayer aLayer, ILcdGXYPainterProvider aPainterProvider ) {
    view = aView;
    layer = aLayer;
    // The model is read once, at construction, so later changes to the layer's model are not
    // reflected. A null layer gives a null model.
    model = aLayer != null ? aLayer.getModel() : null;
    painterProvider = aPainterProvider;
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
