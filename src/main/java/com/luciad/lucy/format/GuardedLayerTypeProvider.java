/*
 * Wraps a GXY layer type provider so each lookup passes a format check first; only layers the
 * format wrapper accepts reach the wrapped provider.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GuardedLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  private final ILcyGXYLayerTypeProvider delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedLayerTypeProvider( TLcySafeGuardFormatWrapper formatWrapper, ILcyGXYLayerTypeProvider delegate ) {
    // Neither reference is checked here; a null delegate fails only once a layer passes the format
    // check.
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
