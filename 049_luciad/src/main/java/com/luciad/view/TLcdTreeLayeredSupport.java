package com.luciad.view;

import com.luciad.internal.view.ALinTreeLayeredSupport;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Default implementation of {@link ILcdTreeLayeredSupport}.
 */
public class TLcdTreeLayeredSupport implements ILcdTreeLayeredSupport {

  private ALinTreeLayeredSupport treeSupport;

  /**
   * Creates a new <code>TLcdTreeLayeredSupport</code> instance for a predefined layer tree.
   * @param aLayeredToSupport the directly layered object to delegate to
   * @param aRootNode the root node of the tree used to organize the layers of this layered object
   */
  public TLcdTreeLayeredSupport(ILcdLayered aLayeredToSupport, ILcdLayerTreeNode aRootNode) {
    // The listener comes from an overridable factory, so the tree-to-flat sync (TreeLayeredSync)
    // is hooked to this instance's support.
    treeSupport = new ALinTreeLayeredSupport(this, aLayeredToSupport, aRootNode, false) {
      @Override
      public ILcdLayeredListener createListener() {
        return newLayeredListener(getSupport());
      }
    };
    // Runs only after treeSupport is assigned, because the initial layers go through the listener
    // created above.
    treeSupport.addInitialLayersToLayeredSupport();
  }

  /** Creates a new {@link TreeLayeredSync} listener.*/
  ILcdLayeredListener newLayeredListener(TLcdLayeredSupport aLayeredToSupport){
    return new TreeLayeredSync(this, aLayeredToSupport);
  }

  /**
   * Creates a new <code>TLcdTreeLayeredSupport</code> instance for a predefined layer tree,
   * without a layered object to support.
   * @param aRootNode the root node of the tree used to organize the layers of this layered object
   */
  public TLcdTreeLayeredSupport(ILcdLayerTreeNode aRootNode) {
    // A null layered object means there is only the tree, with no directly layered object to keep
    // in sync.
    this(null, aRootNode);
  }

  ALinTreeLayeredSupport getTreeSupport(){
    return treeSupport;
  }

  /** {@inheritDoc} */
  @Override
  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    treeSupport.setLayeredToSupport(aLayeredToSupport);
  }

  /** {@inheritDoc} */
  @Override
  public ILcdLayerTreeNode getRootNode() {
    return treeSupport.getRootNode();
  }

  /** {@inheritDoc} */
  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    treeSupport.addLayeredListener(aLayeredListener);
  }

  /** {@inheritDoc} */
  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    treeSupport.removeLayeredListener(aLayeredListener);
  }

  /** {@inheritDoc} */
  @Override
  public int layerCount() {
    return treeSupport.layerCount();
  }

  /** {@inheritDoc} */
  @Override
  public Enumeration layers() {
    return treeSupport.layers();
  }

  /** {@inheritDoc} */
  @Override
  public Enumeration layersBackwards() {
    return treeSupport.layersBackwards();
  }

  /** {@inheritDoc} */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return treeSupport.getLayer(aIndex);
  }

  /** {@inheritDoc} */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return treeSupport.layerOf(aModel);
  }

  /** {@inheritDoc} */
  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return treeSupport.indexOf(aLayer);
  }

  /** {@inheritDoc} */
  @Override
  public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Throws ArrayIndexOutOfBoundsException for a bad index before any lookup in the tree.
    ILcdLayer targetLayer = getLayer( aIndex );
    // Both layers are resolved under the same root; the move takes place in their lowest shared
    // node, because a node can only reorder its own children.
    ILcdLayerTreeNode ancestorNode = TLcdLayerTreeNodeUtil.getFirstCommonAncestor(targetLayer, getRootNode(), aLayer, getRootNode());
    // Abort when no common ancestor can be found
    if (ancestorNode == null) {
      throw new NoSuchElementException("Layer " + aLayer + " is not an element of this layer tree.");
    }
    // Each layer is mapped to the index of the child subtree that holds it, so the whole branch
    // containing aLayer is moved next to targetLayer's branch.
    ancestorNode.moveLayerAt( TLcdLayerTreeNodeUtil.findSubTreeIndex( ancestorNode, targetLayer ),
                              ancestorNode.getLayer( TLcdLayerTreeNodeUtil.findSubTreeIndex( ancestorNode, aLayer ) ) );
  }

  /** {@inheritDoc} */
  @Override
  public void removeLayer(ILcdLayer aLayer) {
    treeSupport.removeLayer(aLayer);
  }

  /** {@inheritDoc} */
  @Override
  public void removeAllLayers() {
    treeSupport.removeAllLayers();
  }

  /** {@inheritDoc} */
  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return treeSupport.containsLayer(aLayer);
  }

  /** {@inheritDoc} */
  @Override
  public ILcdLayered getLayeredToSupport() {
    return treeSupport.getLayeredToSupport();
  }

}
