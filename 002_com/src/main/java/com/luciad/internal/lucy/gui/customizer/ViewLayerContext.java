/*
 * Bundles a view, a layer, that layer's model and a GXY painter. All are fixed at construction and
 * exposed only through getters.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainter;

public class ViewLayerContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdGXYPainter painter;


  public ViewLayerContext(ILcdView view, ILcdLayer layer, ILcdGXYPainter painter){
    this.view = view;
    this.layer = layer;
    // The model is read once from the layer here; a null layer gives a null model.
    this.model = layer != null ? layer.getModel() : null;
    this.painter = painter;
  }

  public ILcdGXYPainter getPainter() {
    return painter;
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
