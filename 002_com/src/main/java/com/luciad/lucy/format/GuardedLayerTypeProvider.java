package com.luciad.lucy.format;

import com.luciad.lucy.map.GXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GuardedLayerTypeProvider implements GXYLayerTypeProvider {

  private final GXYLayerTypeProvider delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedLayerTypeProvider( TLcySafeGuardFormatWrapper formatWrapper, GXYLayerTypeProvider delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  /**
   * Layers of other formats get type 0 instead of the delegate's answer.
   */
  @Override
  public int getGXYLayerType( ILcdGXYLayer layer ) {
    if ( formatWrapper.isGXYLayerOfFormat( layer ) ) {
      return delegate.getGXYLayerType( layer );
    }
    return 0;
  }
}
