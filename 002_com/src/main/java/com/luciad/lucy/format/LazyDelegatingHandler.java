/*
 * Layer item mapper that hands every call to an asynchronous wrapper of the given delegate and
 * filter. That wrapper is built only on first use, from the map manager of the wrapper's Lucy
 * environment, so the environment is needed at call time and not at construction.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class LazyDelegatingHandler implements LayerItemMapper {

  final TLcyAsynchronousFormatWrapper wrapper;
  final LayerItemMapper delegate;
  final ILcdFilter filter;
  /**
   * Stays null until the first call to any of the four mapper methods, and is then reused by all
   * of them.
   */
  private LayerItemMapper cachedDelegate;

  LazyDelegatingHandler( TLcyAsynchronousFormatWrapper wrapper, LayerItemMapper delegate, ILcdFilter filter ) {
    this.wrapper = wrapper;
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public ILcyLayerStyle getItem( ILcdLayer aLayer ) {
    return getDelegate().getItem( aLayer );
  }

  @Override
  public boolean hasItem( ILcdLayer aLayer ) {
    return getDelegate().hasItem( aLayer );
  }

  @Override
  public void attachItem( ILcyLayerStyle aItem, ILcdLayer aLayer ) {
    getDelegate().attachItem( aItem, aLayer );
  }

  @Override
  public boolean detachItem( ILcyLayerStyle aItem, ILcdLayer aLayer ) {
    return getDelegate().detachItem( aItem, aLayer );
  }

  // the wrapped delegate is created on first use
  private LayerItemMapper getDelegate() {
    if ( cachedDelegate == null ) {
      // If wrapLayerItemMapper returns null, nothing is cached and the next call builds the
      // wrapper again.
      cachedDelegate = wrapper.getLucyEnv().getMapManager().getAsynchronousSupport().wrapLayerItemMapper( delegate, filter );
    }
    return cachedDelegate;
  }
}
