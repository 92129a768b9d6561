/*
 * Creates a LosCoverageLayer for each model, passing along the add-on held since construction;
 * createGXYLayer only forwards to createLayer.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;

class TLcyLOSCoverageLayerFactory implements ILcdGXYLayerFactory {

  private final TLcyLOSCoverageAddOn addOn;

  public TLcyLOSCoverageLayerFactory(TLcyLOSCoverageAddOn aAddOn) {
    addOn = aAddOn;
  }

  public GXYLayer createLayer(ILcdModel aModel) {
    return new LosCoverageLayer(addOn, aModel);
  }

  @Override
  public Layer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }
}
