package com.luciad.internal.format.s52.sector;

import com.luciad.model.Model;
import com.luciad.view.lightspeed.PaintState;

/**
 * Layer context that reports a given model.
 */
class ModelRepresentation extends com.luciad.view.lightspeed.LayerContext {
  final ProductLayer owner;
  final Model model;

  /**
   * Keeps the owning layer next to the model; getModel returns the model given here.
   */
  ModelRepresentation(ProductLayer owner, com.luciad.view.lightspeed.layer.Layer layer, PaintState paintState,
                      Model model) {
    super(layer, paintState);
    this.owner = owner;
    this.model = model;
  }

  public Model getModel() {
    return model;
  }
}
