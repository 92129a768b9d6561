/*
 * Creates LosCoverageLayer instances for coverage models, handing each one the add-on this factory
 * was built with; createGXYLayer forwards to createLayer, which returns the more specific
 * GXYLayerBase type.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyLOSCoverageLayerFactory implements ILcdGXYLayerFactory {
  private final TLcyLOSCoverageAddOn addOn;

  public TLcyLOSCoverageLayerFactory( TLcyLOSCoverageAddOn aLOSCoverageAddOn ) {
    addOn = aLOSCoverageAddOn;
  }

  public GXYLayerBase createLayer( ILcdModel aModel ) {
    return new LosCoverageLayer( addOn, aModel );
  }

  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel model ) {
    return createLayer( model );
  }
}
