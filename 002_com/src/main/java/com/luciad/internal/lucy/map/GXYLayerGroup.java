package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.view.LayerTree;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the layers of a GxyView ordered by content type, then layer type, with layer type 3
 * (pinned) placed after all other layers. pinnedCount lets the view's unpinned count stay equal to
 * layer count minus pinned count.
 */
public class GXYLayerGroup {
  private ILcyGXYLayerTypeProvider layerTypeProvider;
  private ILcyModelContentTypeProvider contentTypeProvider;
  ILcdGXYView gxyView;
  /**
   * Created once per group and re-registered by refreshLayers whenever the view or a provider
   * changes.
   */
  private LayerStateListener2 stateListener = new LayerStateListener2(this);
  /**
   * Layers of type 3 counted so far. LayerStateListener2 also changes this.
   */
  int pinnedCount = 0;

  /**
   * Cached layer type and content type per layer.
   */
  Hashtable<ILcdGXYLayer, LayerState> layerStates = new Hashtable<ILcdGXYLayer, LayerState>();

  public ILcyGXYLayerTypeProvider getLayerTypeProvider() {
    return layerTypeProvider;
  }

  public void setLayerTypeProvider(ILcyGXYLayerTypeProvider aLayerTypeProvider) {
    layerTypeProvider = aLayerTypeProvider;
    refreshLayers(); //update positions based on new gxy layer type
  }

  public ILcyModelContentTypeProvider getContentTypeProvider() {
    return contentTypeProvider;
  }

  public void setContentTypeProvider(ILcyModelContentTypeProvider aContentTypeProvider) {
    contentTypeProvider = aContentTypeProvider;
    refreshLayers(); //update positions based on new content type
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView aGxyView) {
    // Detach from the old view so it stops reporting changes here.
    if (gxyView != null)
      gxyView.removeLayerListener(stateListener);
    gxyView = aGxyView;
    refreshLayers();
  }

  private void refreshLayers() {
    // Cached types depend on the previous providers and view, so all of them are dropped.
    layerStates.clear();
    pinnedCount = 0;
    if (gxyView != null) {
      // Removing before adding keeps a single registration when refreshLayers runs again for the
      // same view.
      gxyView.removeLayerListener(stateListener);

      //refresh the layer list
      gxyView.addLayerListener(stateListener);
      for (int i = 0; i < gxyView.layerCount(); i++) {
        ILcdGXYLayer gxyl = (ILcdGXYLayer)gxyView.getLayer(i);
        addLayer(gxyl, getGXYLayerType(gxyl), getContentType(gxyl));
      }
    }
  }

  /**
   * Passing layer type 0 with content type 8 means the types are looked up from the providers.
   */
  public void addLayer(ILcdGXYLayer aLayer, int aLayerType, int aContentType) {
    insertLayer(aLayer, aLayerType, aContentType, true);
  }

  private void insertLayer(ILcdGXYLayer aLayer, int aLayerType, int aContentType, boolean aAddToGXYView) {
    // With the listener off, the add event caused below does not position or count this layer a
    // second time.
    stateListener.setActive(false);
    if (aAddToGXYView) {
      // 0 and 8 are the layer type and content type used when no provider is set
      if (aLayerType != 0 || aContentType != 8)
        gxyView.getRootNode().addLayer(aLayer, gxyView.getRootNode().getLayerCount());
      else
        gxyView.addGXYLayer(aLayer);
    }

    // 0 and 8 are the provider defaults, so they are replaced with provider values. Explicit types
    // from the caller are kept.
    if (aLayerType == 0 && aContentType == 8){
      aLayerType = getGXYLayerType(aLayer);
      aContentType = getContentType(aLayer);
    }
    stateListener.setActive(true);

    //insert layer at correct position
    updateLayerPosition(aLayer, aLayerType, aContentType);

    if (aLayerType == 3)
      pinnedCount++;

    // For example, 7 layers with 2 pinned give an unpinned count of 5.
    gxyView.setUnpinnedLayerCount(gxyView.layerCount() - pinnedCount);

    //recursively add layers in groups
    if (aLayer instanceof LayerTree) {
      Enumeration layers = ((LayerTree) aLayer).layers();
      // Children are copied first because positioning them may reorder layers while the
      // enumeration is still in use.
      List toadd = new ArrayList();
      while (layers.hasMoreElements())
        toadd.add((ILcdGXYLayer) layers.nextElement());

      for (Iterator i = toadd.iterator(); i.hasNext();) {
        ILcdGXYLayer child = (ILcdGXYLayer) i.next();
        // Children reach the view through their group, so they are only positioned and counted
        // here, not added.
        insertLayer(child, 0, 8, false);
      }
    }
  }

  /**
   * Returns the index for aLayer, or -1 when there is no view. Sample layers always get 0 and are
   * not cached. Every other layer has its types stored in layerStates as a side effect.
   */
  public final int computeInsertIndex(ILcdGXYLayer aLayer, int aLayerType, int aContentType) {
    if (gxyView == null)
      return -1;
    boolean alreadyAdded = gxyView.containsLayer(aLayer);
    //sample layer always goes to index 0
    if (com.luciad.view.LayerTreeUtil.isSampleLayer(aLayer))
      return 0;

    if (aLayerType == 0 && aContentType == 8){
      aLayerType = getGXYLayerType(aLayer);
      aContentType = getContentType(aLayer);
    }

    //cache information about this layer, so if it is moved, we have it available
    LayerState ld = new LayerState(this);
    ld.layerType = aLayerType;
    ld.contentType = aContentType;
    layerStates.put(aLayer, ld);

    //find position
    int index = alreadyAdded ? gxyView.indexOf(aLayer) : gxyView.layerCount();
    int newindex = index;
    // Example: content types 2, 5, 5 at indices 0 to 2 and a new unpinned layer of content type 4
    // give index 1.
    if (index > 0) { //there are other layers
      //loop downwards, so that the lowest index that meets the criteria is returned
      for (int i = index - 1; i >= 0; --i) {
        ILcdGXYLayer gl = (ILcdGXYLayer)gxyView.getLayer(i);
        if (com.luciad.view.LayerTreeUtil.isSampleLayer(gl))
          continue; //wrong layer

        //determine layer metadata, either from the providers or from the layerstates map
        LayerState ld2 = layerStates.get(gl);
        int othertype;
        int othercontent;
        if (ld2 == null) {
          othertype = getGXYLayerType(gl);
          othercontent = getContentType(gl);
        }
        else {
          othertype = ld2.layerType;
          othercontent = ld2.contentType;
        }
        //check if other layer comes 'later' than this layer
        if (aLayerType == 3) {
          if (othertype == 3) {
            //pinned layers: sort by content type
            if (aContentType < othercontent)
              newindex = i; //this layer should be in front of the other layer
          }
        }
        else {
          //check if other layer is pinned
          if (othertype == 3) {
            newindex = i; //this layer should be in front of the other layer
          }
          else if (aContentType < othercontent ||
              (aContentType == othercontent && aLayerType < othertype)) {
            //sorted by content type, then by layer type
            newindex = i;
          }
        }
      }
    }
    return newindex;
  }

  /**
   * Only layers already in the view are moved. Others are left alone.
   */
  final void updateLayerPosition(ILcdGXYLayer aLayer, int aLayerType, int aContentType) {
    if (gxyView == null) return;
    if (gxyView.containsLayer(aLayer)) { //update position
      int index = computeInsertIndex(aLayer, aLayerType, aContentType);
      if (gxyView.indexOf(aLayer) != index) { //move the layer
        gxyView.moveLayerToIndex(index, aLayer);
      }
    }
  }

  final int getContentType(ILcdGXYLayer gxyl) {
    // Without a provider every layer gets content type 8, the default that insertLayer checks for.
    if (getContentTypeProvider() != null)
      return getContentTypeProvider().getModelContentType(gxyl.getModel());
    else
      return 8;
  }

  final int getGXYLayerType(ILcdGXYLayer gxyl) {
    // Without a provider every layer gets layer type 0.
    if (getLayerTypeProvider() != null)
      return getLayerTypeProvider().getGXYLayerType(gxyl);
    else
      return 0;
  }

  /**
   * Return true if the layer can be moved up one position.
   * @param aGXYLayer the layer
   * @return true if the layer can be moved up
   */
  public boolean canMoveUp(ILcdGXYLayer aGXYLayer) {
    if (gxyView == null || !gxyView.containsLayer(aGXYLayer))
      return false;

    int index = gxyView.indexOf(aGXYLayer);
    if (index == gxyView.layerCount() - 1)
      return false; //layer is in last position

    if (com.luciad.view.LayerTreeUtil.isSampleLayer(aGXYLayer)) {
      //sample layer may move up only if next layer is not pinned
      LayerState nextLayerState = layerStates.get(gxyView.getLayer(index + 1));
      return nextLayerState == null || nextLayerState.layerType != 3;
    }
    else {
      // A layer without cached state never moves up. An uncached neighbour does not block the
      // move.
      LayerState lDescriptor = layerStates.get(aGXYLayer);
      LayerState nextLayerState = layerStates.get(gxyView.getLayer(index + 1));
      if (lDescriptor == null)
        return false;
      else if (nextLayerState == null)
        return true;

      // Equal types, or two types both below 3, may swap. Type 3 next to any other type may not.
      if (lDescriptor.layerType == nextLayerState.layerType)
        return true;
      else if ((lDescriptor.layerType < 3) &&
               (nextLayerState.layerType < 3)) {
        return true;
      }
      else
        return false;
    }
  }

  /**
   * Return true if the layer can be moved down one position.
   * @param aGXYLayer the layer
   * @return true if the layer can be moved down
   */
  public boolean canMoveDown(ILcdGXYLayer aGXYLayer) {
    if (gxyView == null || !gxyView.containsLayer(aGXYLayer))
      return false;

    int index = gxyView.indexOf(aGXYLayer);
    if (index == 0) {
      return false; //layer is in first position
    }

    if (com.luciad.view.LayerTreeUtil.isSampleLayer(aGXYLayer)) {
      return true; //sample layer may always move down if it's not at the first position
    }
    else {
      LayerState lDescriptor = layerStates.get(aGXYLayer);
      LayerState differentLayerState = layerStates.get(gxyView.getLayer(index - 1));
      // A pinned layer may not move below a layer whose state is unknown.
      if (lDescriptor == null)
        return false;
      else if (differentLayerState == null)
        return lDescriptor.layerType != 3;

      if (lDescriptor.layerType == differentLayerState.layerType)
        return true;
      else if ((lDescriptor.layerType < 3) &&
               (differentLayerState.layerType < 3)) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Move the layer up in the layerlist. Unconditionally moves the layer up one position.
   * @param aGXYLayer the layer
   */
  public void moveUp(ILcdGXYLayer aGXYLayer) {
    // Does not consult canMoveDown or canMoveUp, so callers apply the ordering rules themselves.
    if (gxyView == null) return;

    int index = gxyView.indexOf(aGXYLayer);
    if (index < gxyView.layerCount() - 1)
      gxyView.moveLayerToIndex(index + 1, aGXYLayer); //move the layer
  }

  /**
   * Move the layer down in the layerlist. Unconditionally moves the layer down one position.
   * @param aGXYLayer the layer
   */
  public void moveDown(ILcdGXYLayer aGXYLayer) {
    if (gxyView == null) return;

    int index = gxyView.indexOf(aGXYLayer);
    if (index > 0)
      gxyView.moveLayerToIndex(index - 1, aGXYLayer); //move the layer
  }

  /**
   * Move the layer up as far as possible in the layerlist. Keeps moving the layer up until canMoveUp returns false.
   *
   * @param aGXYLayer the layer
   */
  public void moveUpFully(ILcdGXYLayer aGXYLayer) {
    // Painting stays off during the loop, so the moves cause one repaint at the end, and only if
    // painting was on before.
    boolean lock = gxyView.isPaintingEnabled();
    gxyView.setPaintingEnabled(false); // disable painting multiple times
    try {
      while (canMoveUp(aGXYLayer)) {
        moveUp(aGXYLayer);
      }
      if (lock) {
        gxyView.repaint();
      }
    } finally {
      // Restores the previous painting state even if a move throws.
      gxyView.setPaintingEnabled(lock);
    }
  }

  /**
   * Move the layer down as far as possible in the layerlist. Keeps moving the layer down until canMoveDown returns false.
   *
   * @param aGXYLayer the layer
   */
  public void moveDownFully(ILcdGXYLayer aGXYLayer) {
    boolean lock = gxyView.isPaintingEnabled();
    gxyView.setPaintingEnabled(false); // disable painting multiple times
    try {
      while (canMoveDown(aGXYLayer)) {
        moveDown(aGXYLayer);
      }
      if (lock) {
        gxyView.repaint();
      }
    } finally {
      gxyView.setPaintingEnabled(lock);
    }
  }
}
