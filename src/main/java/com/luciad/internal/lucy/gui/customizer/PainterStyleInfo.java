/*
 * Holds the view, layer, layer model and painter style that style customizer panels such as
 * LineStyleCustomizerPanel read.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * Basically a wrapper for all the info required by the editing of the properties
 * of the ILcdGXYPainterStyle
 */
public class PainterStyleInfo {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdGXYPainterStyle painterStyle;

  public PainterStyleInfo( ILcdView aView, ILcdLayer aLayer, ILcdGXYPainterStyle aPainterStyle ) {
    view = aView;
    layer = aLayer;
    // The model is read once, here. A null layer gives a null model, and a model set on the layer
    // later is not seen.
    model = aLayer != null ? aLayer.getModel() : null;
    painterStyle = aPainterStyle;
  }

  public ILcdGXYPainterStyle getPainterStyle() {
    return painterStyle;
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
