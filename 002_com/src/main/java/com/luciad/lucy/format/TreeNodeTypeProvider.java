/*
 * Reports type 0 for the format's wrapper layers and asks the delegate for every other layer.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class TreeNodeTypeProvider implements ILcyGXYLayerTypeProvider {

  final ILcyGXYLayerTypeProvider delegate;
  final TLcyGXYLayerTreeNodeFormatWrapperImpl impl;

  TreeNodeTypeProvider( TLcyGXYLayerTreeNodeFormatWrapperImpl aImpl, ILcyGXYLayerTypeProvider aLayerItem ) {
    impl = aImpl;
    delegate = aLayerItem;
  }

  @Override
  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    if ( impl.isWrapperLayerOfFormat( aLayer ) ) return 0;
    // The delegate is dereferenced without a null check, so it must be set for non-wrapper layers.
    return delegate.getGXYLayerType( aLayer );
  }
}
