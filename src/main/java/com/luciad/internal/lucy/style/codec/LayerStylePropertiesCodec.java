package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * <p>
 * Encodes and decodes a layer from sfct.properties
 * </p>
 */
public interface LayerStylePropertiesCodec<T extends ILcdLayer> {

  /**
   * Decodes a layer. The layer has to be able to discover if it is the correct type
   * @param aLayer the layer to decode for
   * @param aPrefix the prefix to decode for
   * @param aConfiguration the configuration to decode from
   */
  void decode(T aLayer, String aPrefix, ALcyProperties aConfiguration );

  /**
   * Stores the style of the layer into the configuration. The configuration will only contain the style info from the layer
   * @param aLayer the layer to store
   * @param aPrefix a prefix to assign to all properties
   * @param aConfiguration the configuration to save the layer in
   */
  void encode(T aLayer, String aPrefix, ALcyProperties aConfiguration);

}
