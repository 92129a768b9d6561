package com.luciad.view;

import java.util.NoSuchElementException;

/// A TLcdTreeLayeredSupport whose layer order in the flat layered does not depend on the tree structure:
///  moving a layer only moves it in the flat layered support.
///
public class TLcdIndependentOrderTreeLayeredSupport extends TLcdTreeLayeredSupport {

  ///     Creates an instance using the specified layered and root node.
  ///     @param aLayeredToSupport the ILcdLayered to support.
  ///     @param aRootNode         the root node of the tree.
  ///
  public TLcdIndependentOrderTreeLayeredSupport(ILcdLayered aLayeredToSupport, ILcdLayerTreeNode aRootNode) {
    super(aLayeredToSupport, aRootNode);
  }

  ///     Creates an instance using the specified root node.
  ///     @param aRootNode the root node of the tree.
  ///
  public TLcdIndependentOrderTreeLayeredSupport(ILcdLayerTreeNode aRootNode) {
    super(aRootNode);
  }

  @Override
  ILcdLayeredListener createListener2(TLcdLayeredSupport aLayeredToSupport) {
    // Keeps the flat layered in sync with the tree through a FlatLayeredSync bound to this
    // support.
    return new FlatLayeredSync(aLayeredToSupport, this);
  }

  public int getLayerAddingIndex(ILcdLayer aLayer) {
    // -1 is returned for every layer, so adding a layer gives it no position derived from the
    // tree.
    return -1;
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer)
      throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Moves the layer only in the flat support; the tree structure is left unchanged.
    getDelegate().getSupport().moveLayerAt(aIndex, aLayer);
  }

}
