/*
 * Picks the insertion index for a layer in a layer node from its layer type by scanning the node's
 * current layers: background layers go after the leading background run, interactive layers after
 * the leading background-and-interactive run, editable layers just before any trailing realtime
 * layers, and other types at the end.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

/**
 * Supplies the initial layer index for each layer in a tree layer node based on the layer type.
 */
public class TLspInitialLayerIndexProvider implements ILcdInitialLayerIndexProvider {

  @Override
  public int getInitialLayerIndex( ILcdLayer aLayer, ILcdLayerTreeNode aLayerNode ) {
    ILspLayer layer = (ILspLayer) aLayer;

    ILspLayer.LayerType type = layer.getLayerType();
    switch ( type ) {
    case BACKGROUND:
      // For example, types [BACKGROUND, BACKGROUND, EDITABLE] give index 2, and a node with only
      // background layers gives layerCount().
      for ( int i = 0; i < aLayerNode.layerCount(); i++ ) {
        ILspLayer other = (ILspLayer) aLayerNode.getLayer( i );
        if ( other.getLayerType() != ILspLayer.LayerType.BACKGROUND ) {
          return i;
        }
      }
      return aLayerNode.layerCount();
    case INTERACTIVE:
      for ( int i = 0; i < aLayerNode.layerCount(); i++ ) {
        ILspLayer other = (ILspLayer) aLayerNode.getLayer( i );
        if ( other.getLayerType() != ILspLayer.LayerType.BACKGROUND &&
             other.getLayerType() != ILspLayer.LayerType.INTERACTIVE ) {
          return i;
        }
      }
      return aLayerNode.layerCount();
    case EDITABLE:
      // Scanning backwards skips the trailing realtime layers. For example, [BACKGROUND, EDITABLE,
      // REALTIME] gives 2, and an empty or all-realtime node gives 0.
      for ( int i = aLayerNode.layerCount() - 1; i >= 0; i-- ) {
        ILspLayer other = (ILspLayer) aLayerNode.getLayer( i );
        if ( other.getLayerType() != ILspLayer.LayerType.REALTIME ) {
          return i + 1;
        }
      }
      return 0;
    default:
      return aLayerNode.layerCount();
    }
  }
}
