package com.luciad.internal.ogc.wmts.client;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.util.TLcdPair;

/**
 * Model element that carries the image of a WMTS layer, the WMTS client and the layer's tile matrix
 * set with its link (and the limits of its tile matrices).
 * AbstractTileLocator reads both from the first element of the model.
 */
public class WmtsLayerModel<I extends ALcdImage> extends TLinHasAnImageDataObject<I> implements ClientProvider {

  private final TLcdWMTSClient wmtsClient;
  private final TLcdPair<TileMatrixSet, OperationMetadata> layerEntries;

  public WmtsLayerModel(I aModelDescriptor, TLcdWMTSClient aConverter, TLcdPair<TileMatrixSet, OperationMetadata> aLayerEntry) {
    setImage(aModelDescriptor);
    wmtsClient = aConverter;
    layerEntries = aLayerEntry;
  }

  /**
   * @return the wmts client
   */
  @Override
  public TLcdWMTSClient getClient() {
    return wmtsClient;
  }

  public TLcdPair<TileMatrixSet, OperationMetadata> getLayerEntries() {
    return layerEntries;
  }
}
