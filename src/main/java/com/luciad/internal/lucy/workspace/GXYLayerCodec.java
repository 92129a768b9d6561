package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Helper for workspace codecs that handle instances of
 * {@link com.luciad.view.gxy.ILcdGXYLayer ILcdGXYLayer}.
 */
public interface GXYLayerCodec {

  /**
   * Restores the properties of the layer from the given properties.
   *
   * @param aLayer      the layer to restore
   * @param aPrefix     the prefix for property ID's, will ensure consistency in ID's in other subclasses
   * @param aProperties the properties container
   */
  void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties);

  /**
   * Creates a new layer object for the given model.
   *
   * @param aModel      the model
   * @param aPrefix     the prefix for property ID's, will ensure consistency in ID's in other subclasses
   * @param aProperties the properties container
   *
   * @return the newly created layer
   */
  ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties);

}
