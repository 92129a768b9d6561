/*
 * Active settable for one curve type: active while the supplier's current curve supplier is this
 * exact object, and enabled only when the selected layer's model can hold the curve.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.lightspeed.CompositeCurveShapeSupplier;
import com.luciad.lucy.gui.BasicActiveSettable;
import com.luciad.lucy.gui.selection.LayerSelectionModel;
import com.luciad.view.ILcdLayer;

final class CurveTypeSettable extends BasicActiveSettable {

  private final CompositeCurveShapeSupplier drawingModel;
  final CurveSupplier curveType;
  private final LayerSelectionModel layerSettings;

  CurveTypeSettable(final CompositeCurveShapeSupplier drawingModel, final CurveSupplier curveType, final LayerSelectionModel layerSettings) {
    this.drawingModel = drawingModel;
    this.curveType = curveType;
    this.layerSettings = layerSettings;

    // The drawing model's listener holds this settable only weakly, so the model does not keep it
    // alive.
    this.drawingModel.addPropertyChangeListener(new WeakCurveTypeListener(this));

    // Sets the initial enabled state, because the layer listener only reacts to later changes.
    updateEnabled(this.layerSettings.getLayer());
    this.layerSettings.addPropertyChangeListener(new CurveTypeLayerListener(this));
  }

  @Override
  public boolean isActive() {
    return drawingModel.getCurrentCurveSupplier() == curveType;
  }

  @Override
  public void setActive(boolean active) {
    // Passing false does nothing; this type becomes inactive only when another supplier is made
    // current.
    if (active) {
      drawingModel.setCurrentCurveSupplier(curveType);
    }
  }

  final void updateEnabled(ILcdLayer layer) {
    setEnabled(layer != null && layer.getModel() != null && curveType.canCreateShape(layer.getModel()));
  }

}
