package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.view.ILcdLayer;

/**
 * Utility class which links a layer with a tile request.
 *
 * @param <L> the layer type
 */
class LayerRequest<L extends ILcdLayer> {

  /**
   * Both fields are set once; request is the request created for this layer at the clicked
   * position.
   */
  final L layer;
  final TileRequest request;

  public LayerRequest(L aLayer, TileRequest aRequest) {
    layer = aLayer;
    request = aRequest;
  }
}
