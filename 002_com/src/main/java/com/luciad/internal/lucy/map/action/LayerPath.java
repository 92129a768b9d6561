package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;

import java.util.LinkedList;

/**
 * LayerPath represents the path from a layer through groups up to the top of the layer tree.
 */
class LayerPath implements Comparable {

  private ILcdLayer layer;
  private com.luciad.view.TreeLayer parentLayer;
  private LinkedList<ILcdLayer> path;

  /**
   * Constructs a new LayerPath for the given layer to the given parent.
   *
   * @param aLayer  the layer
   * @param aParent the top of the tree where aLayer belongs to
   */
  public LayerPath(ILcdLayer aLayer, com.luciad.view.TreeLayer aParent) {
    path = new LinkedList<>();
    layer = aLayer;
    parentLayer = aParent;

    //construct layerPath
    buildPath();
  }

  /**
   * Builds the layer path from parent to layer.
   */
  private void buildPath() {
    // The resulting list ends with the layer itself, which getParentLayer relies on.
    path.addAll(com.luciad.view.TreeLayerUtil.getPath(parentLayer, layer));
  }

  /**
   * Gets the length of the layerpath.
   *
   * @return length of the layerpath.
   */
  public int getPathLength() {
    return path.size();
  }

  /**
   * Orders by path length only: shallower paths come first, and equal depths compare as 0.
   */
  public int compareDepth(LayerPath aLayerPath) {
    int pl = aLayerPath.getPathLength();
    if (this.getPathLength() < pl) {
      return -1;
    } else if (this.getPathLength() == pl) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * Only a group can cover. It covers when this path is a prefix of the other one, so the other
   * layer lies inside this group or is the same layer. The argument must be at least as long as
   * this path, or get fails.
   */
  public boolean coversPath(LayerPath aLayerPath) {
    if (layer instanceof com.luciad.view.TreeLayer) {

      for (int i = 0; i < path.size(); i++) {
        ILcdLayer refLayer = path.get(i);
        if (refLayer != aLayerPath.path.get(i)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Gets the Layer where this LayerPath points to.
   *
   * @return The Layer where this LayerPath points to.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Gets the parent layer of the LayerPath.
   *
   * @return the parent layer of the LayerPath.
   */
  public com.luciad.view.TreeLayer getParentLayer() {
    // The entry just before the layer is its direct parent. This needs a path of at least two
    // entries.
    return (com.luciad.view.TreeLayer) path.get(path.size() - 2);
  }

  /**
   * Gets the path belonging to this layerpath.
   *
   * @return the path belonging to this layerpath.
   */
  public LinkedList<ILcdLayer> getPath() {
    return path;
  }

  @Override
  public int compareTo(Object o) {
    return compareDepth((LayerPath) o);
  }

}
