/*
 * Wraps a layer and paint state in a LayerContext whose getModel returns the model given to the
 * constructor, and keeps a reference to the owning ProductLayer alongside.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.PaintState;

/**
 * Layer context that reports a given model.
 */
class ModelRepresentation extends com.luciad.view.lightspeed.LayerContext {
  final ProductLayer owner;
  final ILcdModel model;

  ModelRepresentation(ProductLayer owner, com.luciad.view.lightspeed.layer.Layer layer, PaintState paintState,
                      ILcdModel model) {
    super(layer, paintState);
    this.owner = owner;
    this.model = model;
  }

  public ILcdModel getModel() {
    return model;
  }
}
