package com.luciad.lucy.format;

import com.luciad.util.LayerFilter;

class LayerPropertiesProvider implements LayerFilter {

  final TLcyGXYLayerTreeNodeFormatWrapperImpl impl;

  LayerPropertiesProvider( TLcyGXYLayerTreeNodeFormatWrapperImpl aImpl ) {
    impl = aImpl;
  }

  @Override
  public boolean accept( Object aObject ) {
    // Accepts every object, including null. The stored impl plays no part in the answer.
    return true;
  }

}
