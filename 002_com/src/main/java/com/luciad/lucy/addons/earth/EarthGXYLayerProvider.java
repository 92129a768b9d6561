/*
 * Creates GXY layers from models through a given factory, and stores or restores their settings
 * with a codec keyed by the layer prefix plus GXYLayerProperties. Storing and creating work as a
 * pair: whatever storeLayer writes under a prefix, createLayer reads back when given the same
 * prefix and properties.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Creates GXYLayers and persists their settings.
 */
class EarthGXYLayerProvider implements NodeFactoryContract {

  private final ILcdGXYLayerFactory factory;
  private final GxyLayerCodec layerProperties;

  final TLcyEarthAddOn owner;

  public EarthGXYLayerProvider(TLcyEarthAddOn aTLcyEarthAddOn,
                               ILcdGXYLayerFactory aFactory, String aLayerPrefix) {
    owner = aTLcyEarthAddOn;
    factory = aFactory;
    // With the add-on's long prefix as aLayerPrefix, the codec key is that prefix followed
    // directly by GXYLayerProperties.
    layerProperties = new GxyLayerCodec(aLayerPrefix + "GXYLayerProperties");
  }

  @Override
  public void storeLayer(ILcdGXYLayer aLayer, final String aPrefix, ALcyProperties aOutProperties) {
    layerProperties.storeSettings(aLayer, aPrefix, aOutProperties);
  }

  @Override
  public ILcdGXYLayer createLayer(ILcdModel aModel, final String aPrefix,
                                                  final ALcyProperties aInProperties) {
    ILcdGXYLayer layer = factory.createGXYLayer(aModel);
    // Settings are applied after the factory builds the layer, so stored values replace the ones
    // the factory set.
    layerProperties.restoreSettings(aInProperties, aPrefix, layer);
    return layer;
  }
}
