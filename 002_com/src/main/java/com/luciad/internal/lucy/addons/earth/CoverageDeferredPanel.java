/*
 * Adds the given GXY layer to the earth layer model in prepare. It then builds an AddLayerEdit
 * with soft references to the model, the layer the model stored last and the original layer.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;

import java.lang.ref.SoftReference;

class CoverageDeferredPanel extends TerrainModelHolder {

  private final com.luciad.view.gxy.ILcdGXYLayer view;
  private com.luciad.view.ILcdLayer lastView;

  public CoverageDeferredPanel(EarthLayerModel aModel, com.luciad.view.gxy.ILcdGXYLayer aView) {
    super(aModel);
    view = aView;
    lastView = null;
  }

  @Override
  protected void prepare() {
    getModel().addGxyLayer(view);
    // remember the layer that was just added
    lastView = getModel().getLayer(getModel().getLayerCount() - 1);
  }

  @Override
  protected com.luciad.gui.o createPanel() {
    // lastView stays null unless prepare ran first, and buildPanel guarantees that order.
    return new AddLayerEdit(new SoftReference(getModel()), new SoftReference(lastView), new SoftReference(view));
  }
}
