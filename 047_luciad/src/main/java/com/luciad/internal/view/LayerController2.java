package com.luciad.internal.view;

import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerUtils;
import com.luciad.view.LayeredSupport;
import com.luciad.view.DelegatingLayerView;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Base class for a controller that manages the layers below a root layer.
 */
public abstract class LayerController2 {
  /**
   * Queries (count, index, lookup, contains) go through layerList, while add and remove change the
   * hierarchy under rootLayer. Within this class, layerList is filled only by detach.
   */
  private com.luciad.view.LayerGroup rootLayer;
  private LayeredSupport layerList;

  private DelegatingLayerView view;

  private boolean autoRemoveEmptyParents = true;

  /**
   * Creates a controller for the given root layer, for the given view
   *
   * @param view   The view for this controller
   * @param listener The root listener automatically added to the controller, may be null
   * @param root   The root layer that is to be managed by the controller
   * @param bAutoRemoveEmptyParents whether parent groups without children are removed automatically
   */
  public LayerController2(DelegatingLayerView view, com.luciad.view.ILcdLayered listener, com.luciad.view.LayerGroup root, boolean bAutoRemoveEmptyParents) {
    rootLayer = root;
    this.view = view;
    autoRemoveEmptyParents = bAutoRemoveEmptyParents;
    layerList = new LayeredSupport();
    addListener(listener);
  }

  public LayerController2(DelegatingLayerView view, com.luciad.view.LayerGroup root, boolean bAutoRemoveEmptyParents) {
    this(view, null, root, bAutoRemoveEmptyParents);
  }

  /**
   * Adds the root listener to the controller
   *
   * @param aListener Listener on the controller
   */
  public void addListener(com.luciad.view.ILcdLayered aListener) {
    layerList.setLayered(aListener);
  }

  /**
   * Returns the root listener of the controller.
   *
   * @return layered as set by using addListener(com.luciad.view.Layered aListener);
   */
  public com.luciad.view.ILcdLayered getListener() {
    return layerList.getLayered();
  }


  /**
   * Retrieve the layer listener for the controller.
   *
   * @return The layer listener for the controller
   */
  public abstract com.luciad.view.LayeredListener getRootNode();

  /**
   * Adds all layers of the root layer hierarchy to the layer list and registers the root node with the root layer.
   */
  public void detach() {
    // Fills layerList from the whole hierarchy before the root node starts listening to the root
    // layer.
    java.util.List<com.luciad.view.ILcdLayer> alList = getAllLayers();
    Iterator<com.luciad.view.ILcdLayer> allLayerIter = alList.iterator();
    while (allLayerIter.hasNext()) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) allLayerIter.next();
      layerList.addLayer(layer);
    }
    rootLayer.addListener(getRootNode());
  }

  /**
   * Returns the root layer of this controller
   *
   * @return The root layer for this controller
   */
  public com.luciad.view.LayerGroup getRootLayer() {
    return rootLayer;
  }

  /**
   * Adds a listener to the layer list of this controller.
   *
   * @param listener The listener to add to the controller
   */
  public void addLayerListener(com.luciad.view.LayeredListener listener) {
    layerList.addLayeredListener(listener);
  }

  /**
   * Removes the given <code>listener</code> from the listener list
   *
   * @param listener The listener to remove from the controller
   */
  public void removeLayerListener(com.luciad.view.LayeredListener listener) {
    layerList.removeLayeredListener(listener);
  }

  /**
   * Determine the number of layers managed by this controller
   *
   * @return The number of layers managed by the controller
   */
  public int getLayerCount() {
    return layerList.getLayerCount();
  }

  /**
   * Return an enumeration of the layers managed by the controller
   *
   * @return All layers managed by the controller
   */
  public Enumeration layers() {
    return layerList.layers();
  }

  /**
   * Returns the layer elements of the layer list of this controller.
   *
   * @return the layer elements of the layer list
   */
  public Enumeration layerElements() {
    return layerList.layerElements();
  }


  /**
   * Return the <code>com.luciad.view.Layer</code> controlled by this class
   *
   * @param nIndex Index of the layer this controller manages
   * @return The specified layer
   */
  public com.luciad.view.ILcdLayer getLayer(int nIndex)
      throws ArrayIndexOutOfBoundsException {
    // The index refers to layerList, not to the order of the children under the root layer.
    return layerList.getLayerAt(nIndex);
  }

  /**
   * Return the <code>com.luciad.view.Layer</code> linked to the given <code>model</code>
   *
   * @param model model for which to search the <code>com.luciad.view.Layer</code> controlled by this class
   * @return A layer based on the model
   * @throws NoSuchElementException If the layer wasn't found
   */
  public com.luciad.view.ILcdLayer getLayerByModel(com.luciad.model.ILcdModel model)
      throws NoSuchElementException {
    return layerList.findLayerForModel(model);
  }


  /**
   * Returns the index of the specified <code>com.luciad.view.Layer</code> in the list of <code>com.luciad.view.Layer</code>
   * controlled by this class
   *
   * @param layer Find the index of the layer this controller manages
   * @return The index of the specified layer
   */
  public int indexOfLayer(com.luciad.view.ILcdLayer layer)
      throws NoSuchElementException {
    return layerList.indexOfLayer(layer);
  }

  /**
   * Removes the layer from its parent in the layer hierarchy of the root layer
   *
   * @param layer The layer removed
   * @throws NoSuchElementException An exception when layer is not controlled by this controller
   */
  public void removeLayer(com.luciad.view.ILcdLayer layer)
      throws NoSuchElementException {
    // A layer outside the root hierarchy has no parent here and is left untouched.
    LayerGroup parent = LayerUtils.findParent(layer, rootLayer);
    if (parent != null) {
      parent.removeLayer(layer);
      // Walks upward while each group has no layers and LayerUtils considers it empty, removing it
      // from its own parent. The walk stops at the first group that still has content or whose
      // parent is not found under rootLayer.
      if (isAutoRemoveEmptyParents()) {
        while (parent != null) {
          if (parent.getLayerCount() == 0 && com.luciad.view.LayerUtils.isEmptyGroup(parent)) {
            LayerGroup gParent = LayerUtils.findParent(parent, rootLayer);
            if (gParent != null) {
              gParent.removeLayer(parent);
            }
            parent = gParent;
          } else {
            return;
          }
        }
      }
    }
  }

  /**
   * Add a layer to this controller
   *
   * @param layer Layer that is added to the controller
   * @return whether the layer was added
   */
  public boolean addLayer(com.luciad.view.ILcdLayer layer) {
    // Rejected up front, before any subtree check.
    if (layer == null) {
      throw new NullPointerException("Cannot add null layer");
    }
    // A layer is refused when it or any layer inside it is already in the root subtree, so no
    // layer enters the hierarchy twice. Accepted layers always become direct children of the root
    // layer.
    if (canAddLayer(layer)) {
      this.getRootLayer().addLayer(layer);
      return true;
    } else {
      return false;
    }
  }

  private boolean canAddLayer(com.luciad.view.ILcdLayer layer) {
    boolean canDo = !LayerUtils.isInSubtree(layer, getRootLayer());
    if (layer instanceof LayerGroup) {
      LayerGroup group = (LayerGroup) layer;
      Enumeration enumeration = group.layers();
      // Stops at the first descendant that is already in the subtree.
      while (enumeration.hasMoreElements() && canDo) {
        ILcdLayer cLayer = (ILcdLayer) enumeration.nextElement();
        canDo = canAddLayer(cLayer);
      }
    }
    return canDo;
  }

  /**
   * Remove all layers from the controller
   */
  public void removeAllLayers() {
    // A snapshot is taken first because removeLayer changes the root's children while this loop
    // runs, and it may also remove empty groups.
    java.util.List list = Collections.list(this.getRootLayer().layers());
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      this.removeLayer((com.luciad.view.ILcdLayer) iter.next());
    }
  }

  /**
   * Determine if the controller contains the specfied layer
   *
   * @param layer Layer for which to test if the controller contains it
   * @return True if the controller contains the specified layer, False otherwise
   */
  public boolean containsLayer(com.luciad.view.ILcdLayer layer) {
    return layerList.containsLayer(layer);
  }

  /**
   * Returns whether parent groups without children should be automatically removed when one of their children is removed.
   *
   * @return whether parent groups without children should be automatically removed when one of their children is removed.
   */
  public boolean isAutoRemoveEmptyParents() {
    return autoRemoveEmptyParents;
  }

  /**
   * Sets whether parent groups without children should be automatically removed when one of their children is removed.
   *
   * @param bAutoRemoveEmptyParents whether parent groups without children should be automatically removed when one of their children is removed.
   */
  public void setAutoRemoveEmptyParents(boolean bAutoRemoveEmptyParents) {
    autoRemoveEmptyParents = bAutoRemoveEmptyParents;
  }


  /**
   * Returns the layer list maintained by this controller.
   *
   * @return the layer list of this controller
   */
  public LayeredSupport getLayerList() {
    return layerList;
  }

  /**
   * Returns the view of this controller.
   *
   * @return the layer view
   */
  public DelegatingLayerView getView() {
    return view;
  }

  /**
   * Collects the controllable layers recursively for the root layer associated with this controller.
   *
   * @return An <code>java.util.List</code> containing all <code>com.luciad.view.Layer</code> objects in the layer hierarchy.
   */
  public List<com.luciad.view.ILcdLayer> getAllLayers() {
    return LayerUtils.collectLayers(getRootLayer(), false);
  }

}
