/*
 * Keeps a layer tree under a root node alongside a flat layer list held in a TLcdLayeredSupport.
 * Queries such as layerCount, getLayer, indexOf and containsLayer read the flat list, while
 * addLayer and removeLayer change only the tree. addInitialLayersToLayeredSupport fills the flat
 * list from the tree and registers the subclass's listener on the root's hierarchy. After that,
 * tree changes reach the flat list only through that listener, so the method should run once after
 * construction before the flat queries reflect the tree.
 */
package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.TLcdTreeLayeredSupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class ALinTreeLayeredSupport {

  private TLcdLayeredSupport layeredSupport;
  private TLcdTreeLayeredSupport treeLayeredSupport;
  private ILcdLayerTreeNode rootNode;
  private boolean removeEmptyNodes = true;

  public ALinTreeLayeredSupport(TLcdTreeLayeredSupport aTreeLayeredToSupport, ILcdLayered aLayeredToSupport, ILcdLayerTreeNode aRootNode, boolean aRemoveEmptyNodes) {
    this.rootNode = aRootNode;
    this.treeLayeredSupport = aTreeLayeredToSupport;
    this.removeEmptyNodes = aRemoveEmptyNodes;

    // Created before setLayeredToSupport is called, because that setter delegates to this object.
    this.layeredSupport = new TLcdLayeredSupport();
    setLayeredToSupport(aLayeredToSupport);

  }

  public ALinTreeLayeredSupport(TLcdTreeLayeredSupport aTreeLayeredToSupport, ILcdLayerTreeNode aRootNode, boolean aRemoveEmptyNodes) {
    this(aTreeLayeredToSupport, null, aRootNode, aRemoveEmptyNodes);
  }

  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    layeredSupport.setLayeredToSupport(aLayeredToSupport);
  }

  public ILcdLayered getLayeredToSupport() {
    return layeredSupport.getLayeredToSupport();
  }

  /**
   * Called by addInitialLayersToLayeredSupport; the returned listener is the only path by which
   * later tree changes can update the flat list.
   */
  public abstract ILcdLayeredListener createListener();

  public void addInitialLayersToLayeredSupport() {
    // The order returned by getLayers becomes the index order of the flat list.
    for (ILcdLayer layer : flattenTreeStructure())
    {
      layeredSupport.addLayer(layer);
    }
    this.rootNode.addHierarchyLayeredListener(createListener());

  }

  public ILcdLayerTreeNode getRootNode() {
    return rootNode;
  }

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    this.layeredSupport.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    this.layeredSupport.removeLayeredListener(aLayeredListener);
  }

  public int layerCount() {
    return layeredSupport.layerCount();
  }

  public Enumeration layers() {
    return layeredSupport.layers();
  }

  public Enumeration layersBackwards() {
    return layeredSupport.layersBackwards();
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return layeredSupport.getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layeredSupport.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return layeredSupport.indexOf(aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    // Remove the layer from the treestructure
    //Remove parent if nessecairy
    ILcdLayerTreeNode parentNode = TLcdLayerTreeNodeUtil.getParent(aLayer, rootNode);
    // A layer that is not in the tree has no parent, so the call then does nothing and throws
    // nothing.
    if (parentNode != null) {
      parentNode.removeLayer(aLayer);
      ILcdLayerTreeNode tempNode;
      if (isRemoveEmptyNodes()) {
        // Climbs towards the root, detaching each node that has no layers left; for root, A, B,
        // layer, removing the layer detaches B, then A if it is empty too. The root has no parent,
        // so the loop stops there and the root itself is never removed.
        while (parentNode != null && parentNode.layerCount() == 0 &&
               TLcdLayerTreeNodeUtil.isEmptyNode(parentNode)) {
          tempNode = TLcdLayerTreeNodeUtil.getParent(parentNode, rootNode);
          if (tempNode != null) {
            tempNode.removeLayer(parentNode);
          }
          parentNode = tempNode;
        }
      }
    }
  }

  public boolean addLayer(ILcdLayer aLayer) {
    //Check if the layer can be added
    if (aLayer == null) {
      throw new NullPointerException("Cannot add null layer");
    }
    // canBeAdded rejects a layer already in the tree, and for a tree node also rejects it when any
    // descendant is already in the tree, so no layer appears twice.
    boolean mayBeAdded = canBeAdded(aLayer);
    if (mayBeAdded) {
      // Accepted layers always go directly under the root node.
      getRootNode().addLayer(aLayer);
      return true;
    }
    return false;
  }

  private boolean canBeAdded(ILcdLayer aLayer) {
    //check if layer is in tree
    boolean mayBeAdded = !TLcdLayerTreeNodeUtil.containsLayerInTree(aLayer, getRootNode());
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      Enumeration enumeration = node.layers();
      while (enumeration.hasMoreElements() && mayBeAdded) {
        mayBeAdded = canBeAdded((ILcdLayer) enumeration.nextElement());
      }
    }
    return mayBeAdded;
  }

  public void removeAllLayers() {
    // Copied to a list first because removeLayer detaches children from the root during the loop.
    List layers = Collections.list(getRootNode().layers());
    for (Object layer : layers) {
      removeLayer((ILcdLayer) layer);
    }
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return layeredSupport.containsLayer(aLayer);
  }

  public boolean isRemoveEmptyNodes() {
    return removeEmptyNodes;
  }

  public void setRemoveEmptyNodes(boolean aRemoveEmptyNodes) {
    removeEmptyNodes = aRemoveEmptyNodes;
  }

  public TLcdLayeredSupport getSupport() {
    return layeredSupport;
  }

  public TLcdTreeLayeredSupport getTreeSupport() {
    return treeLayeredSupport;
  }

  public List<ILcdLayer> flattenTreeStructure() {
    return TLcdLayerTreeNodeUtil.getLayers(getRootNode(), false);
  }

}
