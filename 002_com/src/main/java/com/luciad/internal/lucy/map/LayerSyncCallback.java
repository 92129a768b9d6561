/*
 * Callback passed to the asynchronous paint facade's runOnLayer. For a MapComponentLayerTreeNode
 * not yet marked synchronized, it builds a LayerSynchronizer from the stored arguments; other
 * layers and already synchronized nodes are left alone.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LayerSyncCallback implements ILcdGXYAsynchronousLayerRunnable {
  final ILcdLayerTreeNode view;
  final SubLayerGroup layerSet;
  final ILcdGXYView gxyView;
  final boolean initial;
  final ILcyLucyEnv lucyEnv;

  LayerSyncCallback(ILcdLayerTreeNode aView, SubLayerGroup aLayerSet, ILcdGXYView aGxyView, boolean aInitial, ILcyLucyEnv aLucyEnv) {
    view = aView;
    layerSet = aLayerSet;
    gxyView = aGxyView;
    initial = aInitial;
    lucyEnv = aLucyEnv;
  }

  @Override
  public void run(final ILcdGXYLayer aLayer) {
    // The new synchronizer is not stored here. Its constructor registers its listeners and marks
    // the node synchronized, so a second run on the same node does nothing.
    if(aLayer instanceof MapComponentLayerTreeNode && !((MapComponentLayerTreeNode)aLayer).isSynchronized()){
      new LayerSynchronizer(view, (MapComponentLayerTreeNode) aLayer, layerSet, gxyView, initial, lucyEnv);
    }
  }
}
