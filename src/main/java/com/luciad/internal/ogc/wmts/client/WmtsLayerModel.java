package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.imaging.AbstractDescribedElement;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.TileMatrixSetLimits;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.util.Pair;

/**
 * Model element that carries the WMTS client and the layer's tile matrix set with its limits.
 * AbstractTileLocator reads both from the first element of the model.
 */
public class WmtsLayerModel<I extends com.luciad.descriptor.ElementDescriptor> extends AbstractDescribedElement<I> implements ClientProvider {

  private final TLcdWMTSClient wmtsClient;
  private final Pair<TileMatrixSet, TileMatrixSetLimits> layerEntries;

  public WmtsLayerModel(I aModelDescriptor, TLcdWMTSClient aConverter, Pair<TileMatrixSet, TileMatrixSetLimits> aLayerEntry) {
    setDescriptor(aModelDescriptor);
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

  public Pair<TileMatrixSet, TileMatrixSetLimits> getLayerEntries() {
    return layerEntries;
  }
}
