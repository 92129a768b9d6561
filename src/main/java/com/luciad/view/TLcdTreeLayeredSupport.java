package com.luciad.view;

import com.luciad.internal.view.ALinTreeLayeredSupport;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Tree-layered support that forwards almost everything to an ALinTreeLayeredSupport. Only
 * moveLayerAt has logic of its own: it works on the tree, not on a flat list.
 */
public class TLcdTreeLayeredSupport
    implements ILcdTreeLayeredSupport {

  private ALinTreeLayeredSupport delegate;

  public TLcdTreeLayeredSupport(ILcdLayered aLayeredToSupport, ILcdLayerTreeNode aRootNode) {
    // The delegate asks this class for its listener, so the listener that mirrors tree events into
    // the flat support gets a reference back to this tree support.
    delegate = new ALinTreeLayeredSupport(this, aLayeredToSupport, aRootNode, false) {
      @Override
      public ILcdLayeredListener createListener() {
        return TLcdTreeLayeredSupport.this.createListener2(getSupport());
      }
    };
    // Runs only after delegate is assigned, because the listener reads getDelegate() while it
    // handles layer events.
    delegate.addInitialLayersToLayeredSupport();
  }

  /**
   * Creates a new <code>TLcdTreeLayeredSupport</code> instance for a predefined layer tree,
   * without a layered object to support (one can be set later with {@link #setLayeredToSupport}).
   * @param aRootNode the root node of the tree used to organize the layers of this layered object
   */
  public TLcdTreeLayeredSupport(ILcdLayerTreeNode aRootNode) {
    this(null, aRootNode);
  }

  ILcdLayeredListener createListener2(TLcdLayeredSupport aLayeredToSupport) {
    return new TreeToFlatListener(this, aLayeredToSupport);
  }

  ALinTreeLayeredSupport getDelegate() {
    return delegate;
  }

  @Override
  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    delegate.setLayeredToSupport(aLayeredToSupport);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return delegate.getRootNode();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return delegate.layerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return delegate.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // aIndex is a flat index across all leaf layers. getLayer throws
    // ArrayIndexOutOfBoundsException before any change is made.
    ILcdLayer targetLayer = getLayer(aIndex);
    ILcdLayerTreeNode ancestorNode =
        TLcdLayerTreeNodeUtil.getFirstCommonAncestor(targetLayer,
                                                     getRootNode(),
                                                     aLayer,
                                                     getRootNode());
    // No common ancestor under the root means aLayer is not in this tree.
    if (ancestorNode == null) {
      throw new NoSuchElementException("Layer " + aLayer + " is not an element of this layer tree.");
    }
    // The move happens inside the deepest node that holds both layers, using the index of the
    // child subtree that contains each one. If aLayer sits inside a child node, that whole child
    // node moves.
    ancestorNode.moveLayerAt(TLcdLayerTreeNodeUtil.findSubTreeIndex(ancestorNode, targetLayer),
                             ancestorNode.getLayer(TLcdLayerTreeNodeUtil.findSubTreeIndex(ancestorNode, aLayer)));
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return delegate.containsLayer(aLayer);
  }
}
