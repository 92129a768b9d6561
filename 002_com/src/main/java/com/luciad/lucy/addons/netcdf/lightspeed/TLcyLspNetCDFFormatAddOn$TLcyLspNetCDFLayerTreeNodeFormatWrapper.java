/*
 * Format wrapper that takes the layer factory from its superclass and wraps it in
 * NetCDFSingleVisibleLayerFactory. As a result, for each created layer of type t, only its last
 * child starts visible; all other behaviour is inherited.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper extends l {

  final TLcyLspNetCDFFormatAddOn addOn;

  public TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper(TLcyLspNetCDFFormatAddOn aLcyLspNetCDFFormatAddOn, ALcyLspFormat aFormat) {
    super(aFormat);
    addOn = aLcyLspNetCDFFormatAddOn;
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    ILspLayerFactory layerFactory = super.createLayerFactory();
    return new TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper$NetCDFSingleVisibleLayerFactory(this, layerFactory);
  }
}
