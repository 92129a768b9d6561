/*
 * Filter over layer tree nodes that accepts only LspLayer instances the format reports as empty
 * layers.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspLayer;

class LayerTreeNodeFilter implements ILcdFilter<ILcdLayerTreeNode> {

  final LayerTreeNodeFormat nodeFormat;

  LayerTreeNodeFilter( LayerTreeNodeFormat nodeFormat ) {
    this.nodeFormat = nodeFormat;
  }

  public boolean acceptLayer( ILcdLayerTreeNode aLayer ) {
    // The instanceof test comes first, so the cast only ever runs on LspLayer nodes and other node
    // types are rejected without asking the format.
    return aLayer instanceof LspLayer && nodeFormat.isEmptyLayer( ( LspLayer ) aLayer );
  }

  @Override
  public boolean accept( ILcdLayerTreeNode aObject ) {
    // null is rejected.
    return acceptLayer( aObject );
  }
}
