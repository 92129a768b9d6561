/*
 * Filter that accepts every object, including null, without consulting the stored implementation.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;

class LayerPropertiesProvider implements ILcdFilter {

  final TLcyGXYLayerTreeNodeFormatWrapperImpl impl;

  LayerPropertiesProvider( TLcyGXYLayerTreeNodeFormatWrapperImpl aImpl ) {
    impl = aImpl;
  }

  @Override
  public boolean accept( Object aObject ) {
    return true;
  }

}
