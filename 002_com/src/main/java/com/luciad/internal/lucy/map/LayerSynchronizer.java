/*
 * Keeps a layer tree node in step with a SubLayerGroup by copying the group's layers into the node
 * and listening to both sides for changes. attachSynchronizer defers construction to the
 * asynchronous paint facade through LayerSyncCallback. Each nested GXYLayerGroup is mirrored as a
 * new sub-node with its own synchronizer, and every group and sub-node pair is recorded in
 * innerViews and outerLayers.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerGroup;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Objects;

public class LayerSynchronizer {

  /**
   * One undo listener is shared by every synchronizer instance.
   */
  public static final UndoableListenerDelegate UNDO_LISTENER = new UndoableListenerDelegate(null);

  /**
   * Held weakly so the synchronizer does not keep the node alive; once the node is collected,
   * insertLayer does nothing.
   */
  WeakReference<ILcdLayerTreeNode> viewRef;

  SubLayerGroup layers;
  LayerStateListener viewListener = new LayerStateListener(this);
  MapLayerStateListener layerListener = new MapLayerStateListener(this);

  HashMap<GXYLayerGroup, ILcdLayerTreeNode> innerViews = new HashMap<GXYLayerGroup, ILcdLayerTreeNode>();
  HashMap<ILcdLayerTreeNode, GXYLayerGroup> outerLayers = new HashMap<ILcdLayerTreeNode, GXYLayerGroup>();

  ILcdGXYView view;
  TLcdUndoSupport undoManager;
  private ILcyLucyEnv lucyEnv;

  public static void attachSynchronizer(final ILcdLayerTreeNode aView, final SubLayerGroup aSubLayerGroup, final ILcdGXYView aGxyView, final boolean aClear, final ILcyLucyEnv aLucyEnv) {
    try {
      // aView is cast to ILcdGXYLayer, so it must be one. An interruption while waiting is
      // rethrown unchecked.
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().runOnLayer((ILcdGXYLayer) aView, new LayerSyncCallback(aView, aSubLayerGroup, aGxyView, aClear, aLucyEnv));
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  LayerSynchronizer(ILcdLayerTreeNode aView, MapComponentLayerTreeNode aSource, SubLayerGroup aLayers, ILcdGXYView aGxyView, boolean aClear, ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    // set state
    if(aClear){
      // With aClear, the node is emptied here and refilled from the group below. Without it, the
      // node's existing layers are kept and only registered at the end.
      aView.removeAllLayers();
    }
    Objects.requireNonNull(aGxyView, "A null view is not allowed");
    viewRef = new WeakReference<ILcdLayerTreeNode>(aView);
    layers = aLayers;
    view = aGxyView;

    // propagate any layers already attached to the LayerSet
    if(aClear){
      syncLayers();
    }

    // listen to changes on both sides
    aView.addGXYViewListener(viewListener);
    layers.addSubLayerGroupListener(layerListener);

    // setup undo/redo support for this view
    undoManager = new TLcdUndoSupport(this);
    undoManager.addUndoableListener(UNDO_LISTENER);
    // update MapComponentLayerTreeNode to note synchronization is attached
    aSource.setComponent(layers.getSourceLayer());
    aSource.setSynchronized(true);
    aSource.setView(aGxyView);
    // if not cleared initially, attach listeners to all the existing layers
    if(!aClear){
      Enumeration layersEnum = aView.layers();
      while(layersEnum.hasMoreElements()){
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layersEnum.nextElement();
        try {
          // Each existing layer is registered through the paint facade. An interruption aborts the
          // loop with the remaining layers unregistered.
          lucyEnv.getMapManager().getAsynchronousPaintFacade().runOnLayer(gxyLayer, new LayerRegistrationListener(this, gxyLayer));
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  private void syncLayers() {
    // The loop bound is the source layer count, and each index is passed on unchanged, so the
    // node's order matches the group's.
    int size = layers.getSourceLayer().getLayerCount();
    for (int i = 0; i < size; i++) {
      ILcdLayer layer = layers.getLayer(i);
      insertLayer(i, layer);
    }
  }

  final void insertLayer(int aIndex, ILcdLayer aLayer) {
    ILcdLayerTreeNode view = viewRef.get();
    if (view != null) {
      // Plain layers are added as they are; only groups get a mirrored sub-node.
      if (!(aLayer instanceof GXYLayerGroup)) {
        // commit the rest of layers separately
        view.addGXYLayer(aLayer, aIndex);
      }
      else {
        MapComponentLayerTreeNode synced = new MapComponentLayerTreeNode(aLayer.getLabel());
        // create the sub view for the group
        ILcdLayerTreeNode subView = (ILcdLayerTreeNode) lucyEnv.getMapManager().getAsynchronousPaintFacade().createLayer(synced);
        view.addGXYLayer(subView, aIndex);
        attachSynchronizer(subView, new SubLayerGroup((GXYLayerGroup) aLayer), this.view, true, lucyEnv);
        // The pair is recorded in both directions, group to sub-node and sub-node to group.
        innerViews.put((GXYLayerGroup) aLayer, subView);
        outerLayers.put(subView, (GXYLayerGroup) aLayer);
      }
    }
  }

}
