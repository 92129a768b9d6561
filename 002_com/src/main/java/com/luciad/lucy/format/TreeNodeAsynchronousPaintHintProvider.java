package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncPaintHintSource;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class TreeNodeAsynchronousPaintHintProvider implements AsyncPaintHintSource {

  final AsyncPaintHintSource delegate;
  final TLcyGXYLayerTreeNodeFormatWrapperImpl impl;

  TreeNodeAsynchronousPaintHintProvider( TLcyGXYLayerTreeNodeFormatWrapperImpl aImpl, AsyncPaintHintSource aPaintHintSource ) {
    impl = aImpl;
    delegate = aPaintHintSource;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint( ILcdLayer aLayer ) {
    // Wrapper layers of the format get a new default hint on each call. Non-GXY layers and every
    // other layer go to the delegate, if there is one.
    if ( ( aLayer instanceof ILcdGXYLayer ) && impl.isWrapperLayerOfFormat( ( ILcdGXYLayer ) aLayer ) ) {
      return new AsynchronousPaintHint();
    }
    return delegate == null ? null : delegate.getAsynchronousPaintHint( aLayer );
  }
}
