/*
 * Carries the view, layer and label painter provider that LabelPainterProviderUndoable needs to
 * snapshot label styling, restore it and then repaint.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

public class LabelPainterProviderContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private ILcdGXYLabelPainterProvider labelPainterProvider;

  public LabelPainterProviderContext(ILcdView aView, ILcdLayer aLayer, ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    view = aView;
    layer = aLayer;
    // A null layer gives a null model; the model is read once here, so a later change of the
    // layer's model never shows in getModel.
    model = aLayer != null ? aLayer.getModel() : null;
    labelPainterProvider = aLabelPainterProvider;
  }

  public ILcdGXYLabelPainterProvider getLabelPainterProvider() {
    return labelPainterProvider;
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
