/*
 * Mirrors the layer decoder: canEncodeGXYLayer is the test to make before encodeGXYLayer, which
 * may fail with an IOException.
 */
package com.luciad.view.gxy;

import java.io.IOException;

/**
 * Stores the settings of a layer under a destination name, so that a decoder can restore the layer.
 */
public interface ILcdGXYLayerEncoder {

  String getDisplayName();

  boolean canEncodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName);

  void encodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) throws IOException;
}
